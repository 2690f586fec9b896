/*
 * Shows a store poster and lets the user save it to the gallery or share it as an image. The
 * poster holds the shop image, a description, the address, the phone number and a QR code of the
 * share link. onCreate fills the views from intent extras and starts a background download of the
 * shop image, and a Handler then draws the QR code on the main thread, with that image in it or
 * the app logo as a fallback. Both saving and sharing go through saveQrcode, which draws
 * ll_save_view into a bitmap, writes it as a PNG in app storage and adds it to the gallery; for a
 * share it then hands that file to ShareSDK, whose listener deletes it afterwards.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.hawk.Hawk;
import com.utils.sign.MD5Util;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.base.BaseMvpActivity;
import com.welretra.shanghaixyyd.ui.view.LoadingDialog;
import com.welretra.shanghaixyyd.uitl.GlideUtils;
import com.welretra.shanghaixyyd.uitl.PermissionUtil;
import com.welretra.shanghaixyyd.uitl.ShareStatistics;
import com.welretra.shanghaixyyd.uitl.ShareUtil;
import com.welretra.shanghaixyyd.uitl.ToastUtils;
import com.welretra.shanghaixyyd.uitl.ZxingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class PosterShareActivity extends BaseMvpActivity
        implements View.OnClickListener {
    private PosterShareActivity mContext;
    private ImageView iv_qrcode;
    private ImageView iv_page;
    private TextView tv_title;
    private TextView tv_phone;
    private TextView tv_name;
    private RelativeLayout ll_save_view;
    TextView share_save;
    TextView share_share;
    private boolean isSaveQrcodeSuccess = false; // 二维码保存成功，能防止重复保存
    private String qrcodeUrl;// 二维码地址
    private String title;// 分享标题
    private String content;// 分享内容
    private String picUrl;// 店铺图片地址
    private TextView tvTopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_poster_share);
        initView();
        initData();
        ShareSDK.initSDK(this);
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("海报");
        iv_page = (ImageView) findViewById(R.id.iv_page);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        share_save = (TextView) findViewById(R.id.share_save);
        share_share = (TextView) findViewById(R.id.share_share);
        ll_save_view = (RelativeLayout) findViewById(R.id.ll_save_view);
        share_save.setOnClickListener(this);
        share_share.setOnClickListener(this);
        findViewById(R.id.iv_share).setVisibility(View.INVISIBLE);
    }

    private void initData() {
        initValues();
    }

    private void initValues() {
        // title and content are both read from the shareDes extra, so the share title and the
        // description shown are the same text.
        qrcodeUrl = getIntent().getStringExtra("shareUrl");
        title = getIntent().getStringExtra("shareDes");
        getIntent().getStringExtra("shareTitle");
        String sharePhone = getIntent().getStringExtra("sharePhone");
        picUrl = getIntent().getStringExtra("shareShopImg");
        content = getIntent().getStringExtra("shareDes");
        String shareAdd = getIntent().getStringExtra("shareAdd");
        // Only exceptions thrown on this thread are caught here. Download failures in returnBitMap
        // arrive later as the ERROR message instead.
        try {
            GlideUtils.getInstance().loadImg(mContext, picUrl, iv_page);
            // An absent or empty description falls back to a placeholder text, and the address
            // does the same; the phone line has no fallback.
            if (content != null && !"".equals(content)) {
                tv_title.setText(content);
            } else {
                tv_title.setText("暂无介绍");
            }
            if (shareAdd != null && !"".equals(shareAdd)) {
                tv_name.setText("地址：" + shareAdd);
            } else {
                tv_name.setText("地址：店铺地址不详");
            }
            tv_phone.setText("电话：" + sharePhone);

            // The download starts last, and the QR code stays empty until the handler receives
            // SUCCESS or ERROR.
            returnBitMap(picUrl);

        } catch (Exception e) {
            Toast.makeText(PosterShareActivity.this, "二维码生成失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * bmp holds the latest render of the poster. destUrl holds the path of the most recently saved
     * PNG and stays empty until saveQrcode first runs; both are passed to ShareUtil.
     */
    Bitmap bmp = null;
    String destUrl = "";

    @Override
    public void onClick(View v) {
        // Every click, including the back button, first renders the poster and passes it to a new
        // ShareUtil before the switch runs.
        bmp = convertViewToBitmap(ll_save_view);
        new ShareUtil(mContext, bmp, title, content, qrcodeUrl, picUrl, destUrl);
        switch (v.getId()) {
            case R.id.share_save:
                // Without storage permission this only asks for it. The save then happens in
                // onRequestPermissionsResult under the same request code, 0.
                if (!PermissionUtil.hasPermission(mContext, "android:read_external_storage", Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    saveQrcode(ll_save_view, true, "");
                }
                break;
            case R.id.share_share:
                showShare(mContext);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * The last PNG written by saveQrcode. The share listener deletes it after a share completes,
     * fails or is cancelled.
     */
    private File file;

    /**
     * 保存二维码图片
     */
    protected void saveQrcode(View view, boolean isShown, String sharetype) {
        // The early return applies only when isShown is true. A second Save tap just repeats the
        // toast, while each share call renders and writes a fresh file.
        if (isSaveQrcodeSuccess && isShown == true) {
            Toast.makeText(PosterShareActivity.this, "已成功保存到相册", Toast.LENGTH_SHORT).show();
            return;
        }

        // This local render is separate from the bmp field, which is set by onClick and showShare.
        Bitmap bmp = convertViewToBitmap(view);

        // The name is MD5Util.MD516 of an underscore plus the current time in milliseconds, with
        // .png appended, so each call gets a new file in the app's private files directory.
        String fileName = MD5Util.MD516( "_" + System.currentTimeMillis() ) + ".png";
        destUrl = new File(getFilesDir(), fileName).getAbsolutePath();
        file = new File(destUrl);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // PNG is lossless, so compress ignores this quality value.
        int quality = 100;
        OutputStream stream = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            stream = new FileOutputStream(file);
            bmp.compress(format, quality, stream);
            // The stream is closed before insertImage, so the gallery reads a complete file.
            stream.close();
            // insertImage adds a gallery entry built from this file. The scan broadcast below then
            // announces the file's own path.
            MediaStore.Images.Media.insertImage(
                    getContentResolver(), file.getAbsolutePath(), fileName, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            // This is set only after the gallery insert succeeds. An IOException leaves it false,
            // so the next Save tries again.
            isSaveQrcodeSuccess = true;
            if (isShown == true) {
                Toast.makeText(PosterShareActivity.this, "已成功保存到相册", Toast.LENGTH_SHORT).show();
            } else {
                // With isShown false the toast is skipped, and the fresh file goes straight to the
                // platform named by sharetype.
                onMyShare(file.getPath(), sharetype);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(PosterShareActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // This runs after success and failure alike and closes any LoadingDialog progress that
            // is showing.
            LoadingDialog.dismissprogress();
        }

    }

    /**
     * view转bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException. ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920
        // poster takes 8,294,400 bytes.
        Bitmap resultBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // draw paints the view and its children as they look right now, including the QR code if
        // the handler has already set it.
        view.draw(canvas);
        return resultBitmap;
    }

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * there and may touch iv_qrcode even though the message comes from the download thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // bitmap was written by the download thread before it sent SUCCESS. If
                    // createQRImage returns null, a second attempt uses the app logo instead.
                    Bitmap createQRImage = ZxingUtils.createQRImage(qrcodeUrl, bitmap, 0);
                    if (createQRImage != null) {
                        iv_qrcode.setImageBitmap(createQRImage);
                    } else {
                        Bitmap createQRImage2 = ZxingUtils.createQRImage(qrcodeUrl, BitmapFactory.decodeResource(getResources(), R.drawable.logo), 0);
                        iv_qrcode.setImageBitmap(createQRImage2);
                    }
                    break;

                case ERROR:
                    Bitmap createQRImage2 = ZxingUtils.createQRImage(qrcodeUrl, BitmapFactory.decodeResource(getResources(), R.drawable.logo), 0);
                    iv_qrcode.setImageBitmap(createQRImage2);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * These must stay compile-time constants, final with literal values, because handleMessage
     * uses them as case labels.
     */
    private final int SUCCESS = 100;
    private final int ERROR = 101;

    /**
     * bitmap is written by the download thread and read in handleMessage only after that thread's
     * message arrives.
     */
    private Bitmap bitmap = null;
    private URL myFileUrl = null;

    public void returnBitMap(final String url) {
        // The blocking HTTP fetch runs off the main thread, and each call sends exactly one
        // message. It sends SUCCESS once the stream was read, even if decodeStream gave null, and
        // ERROR on a malformed URL or an I/O failure.
        new Thread() {


            public void run() {
                Message message = new Message();
                try {
                    myFileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    message.what = SUCCESS;
                } catch (MalformedURLException e) {
                    message.what = ERROR;
                    e.printStackTrace();
                } catch (IOException e) {
                    message.what = ERROR;
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否有存储卡权限然后保存
        if (requestCode == 0) {
            // The save runs only when the storage permission is granted; any other result shows
            // the retry toast.
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrcode(ll_save_view, true, "");
            } else {
                Toast.makeText(mContext, "保存失败,请重新授予权限！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds Universal Image Loader options that show the logo while loading and on failure.
     * RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 500 by 500 image takes 500,000
     * bytes instead of 1,000,000.
     */
    public static DisplayImageOptions setOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build(); // 构建完成

        return options;
    }

    /**
     * Each outcome deletes the temporary PNG and broadcasts a scan of its path. Only a completed
     * share also removes the shareType key from Hawk.
     */
    public PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String typeName = "";
            // QQ, QZone and ShortMessage each get their own success text, and every other
            // platform, WeChat included, gets the generic one.
            if (platform.getName().equals(QQ.NAME)) {
                typeName = "分享到QQ好友成功！";
            } else if (platform.getName().equals(QZone.NAME)) {
                typeName = "分享到QQ空间成功！";
            } else if (platform.getName().equals(ShortMessage.NAME)) {
                typeName = "分享到短信成功！";
            } else {
                typeName = "分享成功";
            }
            ToastUtils.show(typeName);
            Hawk.delete("shareType");
            // In this class file is set before these callbacks can run, because onMyShare is
            // reached only from saveQrcode after file is assigned.
            if (file.getPath() != null) {
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + String.valueOf(file))));
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.show("分享失败");
            if (file.getPath() != null) {
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + String.valueOf(file))));
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.show("取消分享");
            if (file.getPath() != null) {
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + String.valueOf(file))));
            }
        }
    };


    /**
     * Renders the poster once more into bmp before the dialog opens. Each of the four icons saves
     * a fresh PNG without a toast, shares it to its platform and closes the dialog.
     */
    public void showShare(Activity context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater lf = LayoutInflater.from(context);
        View customView = lf.inflate(R.layout.dialog_share_haibao, null);
        ImageView img1 = (ImageView) customView.findViewById(R.id.img_wx);
        ImageView img2 = (ImageView) customView.findViewById(R.id.img_wxmon);
        ImageView img3 = (ImageView) customView.findViewById(R.id.img_qq);
        ImageView img4 = (ImageView) customView.findViewById(R.id.img_qqzone);
        bmp = convertViewToBitmap(ll_save_view);
        new ShareUtil(mContext, bmp, title, content, qrcodeUrl, picUrl, destUrl);

        final AlertDialog alertDialog = builder.setView(customView).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // Tapping the dialog's own background closes it too, in addition to touches outside it.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrcode(ll_save_view, false, Wechat.NAME);
                alertDialog.dismiss();
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrcode(ll_save_view, false, WechatMoments.NAME);
                alertDialog.dismiss();
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrcode(ll_save_view, false, QQ.NAME);
                alertDialog.dismiss();
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrcode(ll_save_view, false, QZone.NAME);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The window is made transparent and full screen, so only the inflated layout's own
        // drawing is seen.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置 对话框 背景 透明
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void onMyShare(String filepath, String Sharetype) {

        // Statistics are uploaded before the share starts, so they count attempts, not completed
        // shares.
        statisticsShare(Sharetype);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(filepath);
        sp.setShareType(Platform.SHARE_IMAGE);//设置分享的内容形式为图片
        // The platform is looked up by the name passed in from showShare, and its result goes to
        // platformActionListener.
        Platform pf = ShareSDK.getPlatform(Sharetype);
        pf.setPlatformActionListener(platformActionListener);
        pf.share(sp);//执行分享
    }


    /**
     * Wechat maps to 1, WechatMoments to 2, QQ to 3 and QZone to 4. Any other name uploads an
     * empty type.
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
        new ShareStatistics(this).uploadShareStiatistics(shareType);
    }
}
