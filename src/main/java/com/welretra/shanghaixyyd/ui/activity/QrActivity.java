/*
 * Shows a QR code built from the "shareUrl" extra, under the shop name stored in Hawk, and lets
 * the user save it to the gallery or share it as an image. Saving and sharing both go through
 * onSaveBitmap, which writes the code as a PNG into app storage and registers it with the media
 * store. In share mode it then passes the file path to onMyShare, which uploads a share statistic
 * and sends the image through the chosen ShareSDK platform. The field file links that write to
 * platformActionListener, whose callbacks delete it, and a successful share's message reaches the
 * screen through mHandler.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.orhanobut.hawk.Hawk;
import com.utils.sign.MD5Util;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.ui.view.LoadingDialog;
import com.welretra.shanghaixyyd.uitl.DimenTool;
import com.welretra.shanghaixyyd.uitl.ShareStatistics;
import com.welretra.shanghaixyyd.uitl.ShareUtil;
import com.welretra.shanghaixyyd.uitl.ToastUtils;
import com.welretra.shanghaixyyd.uitl.ZxingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class QrActivity extends BaseMvpActivity implements View.OnClickListener {
    private TextView tv_save;
    private ImageView iv_qr,iv_share,iv_back;
    /**
     * Set by each onSaveBitmap call and read by the platformActionListener callbacks, which delete
     * that file once a share ends.
     */
    private File file;
    /**
     * The what-code that onComplete puts on its message and that mHandler matches to show the
     * toast.
     */
    public static final int RESULT = 10;
    private static final int SUCCESS = 100;
    private static final int ERROR = 101;
    /**
     * Read from the "shareUrl" extra; null or empty leaves qrImage unset.
     */
    private String qrcodeUrl;
    /**
     * Built once in initData; stays null when there is no URL, and is the bitmap every save and
     * share writes.
     */
    private Bitmap qrImage;
    private TextView tv_storename;
    private String shopname;
    private String path;
    private JSONObject sharejson = new JSONObject();
    private String shareDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);

        // Extras are read before initData, which needs qrcodeUrl to draw the code.
        qrcodeUrl = getIntent().getStringExtra("shareUrl");
        shareDes = getIntent().getStringExtra("shareDes");
        // Runs before any share, so ShareSDK.getPlatform in onMyShare finds an initialised SDK.
        ShareSDK.initSDK(this);

        // initView must come first: initData writes into tv_storename and iv_qr, which only
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // Falls back to the given default label when no "shopName" value is stored.
        shopname = Hawk.get("shopName", "小移微店");
        tv_storename.setText(shopname);
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            // The code's side is half the screen width, the same size initView gives iv_qr; on a
            // 1080 px wide screen both are 540 px. The logo drawable is passed along to ZxingUtils
            // with the URL.
            qrImage = ZxingUtils.createQRImage(qrcodeUrl, BitmapFactory.decodeResource(getResources(), R.drawable.logo), DimenTool.getWidthPx(this) / 2);
            iv_qr.setImageBitmap(qrImage);
        } else {
            // Only a toast here; the view stays blank and qrImage stays null.
            ToastUtils.show("二维码地址异常");
        }
    }
    private void initView() {
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tv_save = (TextView) findViewById(R.id.tv_saveqr);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share.setVisibility(View.VISIBLE);
        tv_storename = (TextView) findViewById(R.id.tv_storename);
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        tvTopTitle.setText("二维码");

        // Makes the image view a square of half the screen width, so the bitmap from initData
        // fills it without scaling.
        ViewGroup.LayoutParams params = iv_qr.getLayoutParams();
        params.width = DimenTool.getWidthPx(this) / 2;
        params.height = DimenTool.getWidthPx(this) / 2;
        iv_qr.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_saveqr:
                // Save mode: isshare false ends with the "saved" toast, and the share type is not
                // used.
                onSaveBitmap(qrImage, this, false, "");
                break;
            case R.id.iv_back:
                localOnBackPressed();
                break;
            case R.id.iv_share:
                showShare(this);
                break;
        }
    }

    /**
     * 将View转换成bitmap
     *
     * @param view
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Draws the view at its current laid-out size into a new ARGB_8888 bitmap; a view not yet
        // measured has width or height 0, and createBitmap throws IllegalArgumentException for
        // that.
        Bitmap resultBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        view.draw(canvas);
        return resultBitmap;
    }


    /**
     * 保存二维码图片到相册
     *
     * @param mBitmap
     * @param context
     * @param isshare
     */
    private void onSaveBitmap(Bitmap mBitmap, Context context, boolean isshare, String sharetype) {
        // The name is a hash of the current time plus ".png", so each call normally gets a new
        // file under getFilesDir().
        String fileName = MD5Util.MD516("_" + System.currentTimeMillis()) + ".png";
        String destUrl = new File(getFilesDir(), fileName).getAbsolutePath();
        file = new File(destUrl);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        OutputStream stream = null;
        try {
            // A leftover file with the same name is removed so createNewFile starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            mBitmap.compress(format, quality, stream);// 把位图输出到指定的文件中
            // Closed here so the PNG is fully written before the media store reads it; the finally
            // block closes again, which FileOutputStream accepts without error.
            stream.close();

            // 最后通知图库更新
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // insertImage adds a copy of the image to the system gallery; this broadcast also asks
            // the media scanner to scan the private file itself.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);

            // In share mode the file path goes to onMyShare and no toast is shown here; the
            // platform callbacks report the result instead.
            if (isshare) {
                onMyShare(file.getPath(), sharetype);
            } else {
                Toast.makeText(this, "已成功保存到相册", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failed write, a failed gallery insert or a missing code (no URL, so mBitmap is
            // null) ends the save or share with a toast.
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on success and on failure alike, so any open loading dialog is always closed.
            LoadingDialog.dismissprogress();
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onMyShare(String filepath, String Sharetype) {
        // The statistic is uploaded before the share is attempted, whatever its outcome.
        statisticsShare(Sharetype);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(filepath);
        sp.setShareType(Platform.SHARE_IMAGE);
        // The platform is looked up by its NAME constant; the listener is attached before share()
        // so the callbacks below receive the result.
        Platform pf = ShareSDK.getPlatform(Sharetype);
        pf.setPlatformActionListener(platformActionListener);
        pf.share(sp);
    }

    public PlatformActionListener platformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            if (file.getPath() != null) {
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://"
                                + String.valueOf(file))));
            }
            ToastUtils.show("分享失败");
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {

            // The message is picked by platform name; QQ, QZone and ShortMessage get their own
            // text, while Wechat, WechatMoments and any other platform get the generic one.
            String msg = "";

            if (plat.getName().equals(QQ.NAME)) {
                msg = "分享到QQ好友成功！";
            } else if (plat.getName().equals(QZone.NAME)) {
                msg = "分享到QQ空间成功！";
            } else if (plat.getName().equals(ShortMessage.NAME)) {
                msg = "分享到短信成功！";
            } else {
                msg = "分享成功";
            }
            if (file.getPath() != null) {
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://"
                                + String.valueOf(file))));
            }

            // Removes the "shareType" key from Hawk storage once a share completes.
            Hawk.delete("shareType");
            // The message is posted to mHandler, which was created on the activity's thread and
            // shows the toast there.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg",msg);
            message.setData(bundle);
            message.what = RESULT;
            mHandler.sendMessage(message);

        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (file.getPath() != null) {
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://"
                                + String.valueOf(file))));
            }
            ToastUtils.show("取消分享");
        }
    };

    /**
     * On SUCCESS it redraws the code without a logo and falls back to the logo version when that
     * returns null; on ERROR it redraws with the logo. Both sizes are half the screen width.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:

                    Bitmap qrImage1 = ZxingUtils.createQRImage(qrcodeUrl, null, DimenTool.getWidthPx(QrActivity.this) / 2);
                    if (qrImage1 != null) {
                        iv_qr.setImageBitmap(qrImage1);
                    } else {
                        Bitmap qrImage = ZxingUtils.createQRImage(qrcodeUrl,
                                BitmapFactory.decodeResource(getResources(), R.drawable.logo), DimenTool.getWidthPx(QrActivity.this) / 2);
                        iv_qr.setImageBitmap(qrImage);
                    }
                    break;
                case ERROR:
                    Bitmap qrImage = ZxingUtils.createQRImage(qrcodeUrl,
                            BitmapFactory.decodeResource(getResources(), R.drawable.logo), DimenTool.getWidthPx(QrActivity.this) / 2);
                    iv_qr.setImageBitmap(qrImage);
                    break;
            }
        }
    };

    /**
     * Only the RESULT code is handled; it toasts the "msg" string taken from the message's data
     * bundle.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RESULT:
                    ToastUtils.show(msg.getData().getString("msg"));
                    break;
            }
        }
    };

    /**
     * Maps a platform name to the code uploaded by ShareStatistics: QQ gives "3", QZone "4",
     * Wechat "1", WechatMoments "2". Any other name, such as ShortMessage, uploads an empty
     * string.
     */
    private void statisticsShare(String name) {
        String shareType = "";
        if (name.equals(QQ.NAME)) {
            shareType = "3";
        } else if (name.equals(QZone.NAME)) {
            shareType = "4";
        } else if (name.equals(Wechat.NAME)) {
            shareType = "1";
        } else if (name.equals(WechatMoments.NAME)) {
            shareType = "2";
        }
        ShareStatistics shareStatistics = new ShareStatistics(this);
        shareStatistics.uploadShareStiatistics(shareType);
    }

    /**
     * Opens a full-screen dialog with four platform icons; each icon saves qrImage in share mode
     * with its platform's name and then closes the dialog.
     */
    public void showShare(Activity activity) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater lf = LayoutInflater.from(activity);
        View customView = lf.inflate(R.layout.dialog_share_haibao, null);
        ImageView img1 = (ImageView) customView.findViewById(R.id.img_wx);
        ImageView img2 = (ImageView) customView.findViewById(R.id.img_wxmon);
        ImageView img3 = (ImageView) customView.findViewById(R.id.img_qq);
        ImageView img4 = (ImageView) customView.findViewById(R.id.img_qqzone);
        new ShareUtil(this, qrImage, "", "", qrcodeUrl, "", "");
        final android.app.AlertDialog alertDialog = builder.setView(customView).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // A tap anywhere else on the dialog's content view closes it, in addition to taps outside
        // it.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBitmap(qrImage, activity, true, Wechat.NAME);
                alertDialog.dismiss();
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBitmap(qrImage, activity, true, WechatMoments.NAME);
                alertDialog.dismiss();
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBitmap(qrImage, activity, true, QQ.NAME);
                alertDialog.dismiss();
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBitmap(qrImage, activity, true, QZone.NAME);
                alertDialog.dismiss();
            }
        });
        // Size and background are set after show(), since the dialog window takes its layout when
        // it is shown.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs the inherited back handling and then finish() on this activity.
     */
    private void localOnBackPressed() {

        super.onBackPressed();
        finish();
    }
}
