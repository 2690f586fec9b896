/*
 * Builds and shows the app's pop-up dialogs: a picker for editing the avatar (camera or photo
 * album) and a full-screen share sheet. showShare reads the share values from a JSON object into
 * instance fields, and its click handlers read those fields when a button is tapped. Each share
 * button first reports a numeric share type through statisticsShare. It then either hands off to
 * ShareUtil for a social platform or SMS, or opens the QR-code or poster activity, or copies the
 * link. The instance comes from getnewInstance, so all callers share one set of share fields.
 */
package com.welretra.shanghaixyyd.uitl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;
import com.welretra.shanghaixyyd.ui.activity.PosterShareActivity;
import com.welretra.shanghaixyyd.ui.activity.QrActivity;
import com.welretra.shanghaixyyd.ui.view.LoadingAnim;

import java.util.HashMap;

import org.json.JSONObject;

public class ShowDialog {
    private static final int SUCCESS = 100;
    private static final int ERROR = 101;

    private static ShowDialog showDialog;


    /**
     * Creates the instance on the first call and returns that same object afterwards, so each
     * showShare call overwrites the share fields used by any share dialog that is still open.
     */
    public static ShowDialog getnewInstance() {
        if (showDialog == null) {
            showDialog = new ShowDialog();
        }
        return showDialog;
    }

    /**
     * 头像编辑选择图片dialog
     *
     * @param activity
     */
    public static void showEdiHeardDialog(final Activity activity, final CameraListener cameraListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater lf = LayoutInflater.from(activity);

        View view = lf.inflate(R.layout.dialog_ediheard, null);
        final Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
        final Button btn_imglist = (Button) view.findViewById(R.id.btn_imglist);
        //取消
        final Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);

        // Outside touches do not close this dialog, so the three buttons are the way out; every
        // button dismisses it after running its callback.
        final AlertDialog alertDialog = builder.setView(view).create();
        alertDialog.setCanceledOnTouchOutside(false);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional: with a null listener the camera and album buttons only
                // close the dialog.
                if (cameraListener != null) {
                    cameraListener.OnCamera();
                }
                alertDialog.dismiss();
            }
        });
        btn_imglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraListener != null) {
                    cameraListener.OnImgList();
                }
                alertDialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 分享
     *
     * @param activity
     * @param shareJson
     */
    public void showShare(Activity activity, JSONObject shareJson) {
        // Marks a share as in progress under the Hawk key "shareType";
        // platformActionListener.onComplete deletes this key again.
        Hawk.put("shareType", "2");
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater lf = LayoutInflater.from(activity);

        View view = lf.inflate(R.layout.dialog_share, null);

        // Title and content fall back to a fixed default unless the value is longer than one
        // character, so "A" is replaced but "AB" is kept. A missing image becomes "" and a missing
        // url becomes a fixed default link.
        try {
            //图片地址
            shareImage = shareJson.has("imageUrl") && shareJson.getString("imageUrl") != null ? shareJson.getString("imageUrl") : "";
            //分享标题
            shareTitle = shareJson.has("title") && shareJson.getString("title") != null && shareJson.getString("title").length() > 1
                    ? shareJson.getString("title") : "小移微店";
            //分享内容
            shareMessage = shareJson.has("content") && shareJson.getString("content") != null && shareJson.getString("content").length() > 1
                    ? shareJson.getString("content") : "小移微店";
            //链接地址
            shareUrl = shareJson.has("url") && shareJson.getString("url") != null ? shareJson.getString("url") : "https://www.baidu.com/";
        } catch (Exception e) {
            // If a read throws, the fields set before the failure keep their new values. The later
            // fields keep whatever an earlier call left, or null on the first call.
            e.printStackTrace();
        }

        final ImageView img_wx = (ImageView) view.findViewById(R.id.img_wx);
        final ImageView img_wxmon = (ImageView) view.findViewById(R.id.img_wxmon);
        final ImageView img_qq = (ImageView) view.findViewById(R.id.img_qq);
        final ImageView img_qqzone = (ImageView) view.findViewById(R.id.img_qqzone);
        final ImageView img_sms = (ImageView) view.findViewById(R.id.img_sms);
        final ImageView img_erweima = (ImageView) view.findViewById(R.id.img_erweima);
        final ImageView img_haibao = (ImageView) view.findViewById(R.id.img_haibao);
        final ImageView img_fuzhilink = (ImageView) view.findViewById(R.id.img_fuzhilink);
        final TextView tv_show = (TextView) view.findViewById(R.id.tv_dismiss);


        final AlertDialog alertDialog = builder.setView(view).create();
        // Together with the root-view listener below, a tap anywhere on the transparent
        // full-screen area outside the icons closes the sheet.
        alertDialog.setCanceledOnTouchOutside(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        //微信
        img_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every share handler reports statistics before doing its action. It reads the
                // fields at tap time, not at the time the dialog was built.
                statisticsShare(activity, "wecha");
                ShareUtil utils = new ShareUtil(activity, null,
                        shareTitle,
                        shareMessage,
                        shareUrl,
                        shareImage, "");
                utils.onShare(Wechat.NAME);
                alertDialog.dismiss();
            }
        });
        //朋友圈
        img_wxmon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "wechaMoments");
                ShareUtil utils = new ShareUtil(activity, null,
                        shareTitle,
                        shareMessage,
                        shareUrl,
                        shareImage, "");
                utils.onShare(WechatMoments.NAME);
                alertDialog.dismiss();
            }
        });
        //QQ
        img_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "QQ");
                // QQ and QZone go through toShareQQ, which wraps the same ShareUtil call in a
                // loading animation.
                toShareQQ(activity, shareTitle, shareMessage, shareUrl, shareImage, QQ.NAME);
                alertDialog.dismiss();
            }
        });
        //QQ空间
        img_qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "QZone");
                toShareQQ(activity, shareTitle, shareMessage, shareUrl, shareImage, QZone.NAME);
                alertDialog.dismiss();
            }
        });
        //短信
        img_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "sms");
                // SMS builds ShareUtil with the application context, while the other ShareUtil
                // shares pass the activity.
                ShareUtil utils = new ShareUtil(activity.getApplication(), null,
                        shareTitle,
                        shareMessage,
                        shareUrl,
                        shareImage, "");
                utils.onShare(ShortMessage.NAME);
                alertDialog.dismiss();
            }
        });
        //二维码
        img_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "QR");
                Intent intent = new Intent(activity, QrActivity.class);
                intent.putExtra("shareUrl", shareUrl);
                intent.putExtra("shareDes", shareMessage);
                activity.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        //海报
        img_haibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "poster");
                // Uses the login data cached in Hawk. If it is absent, the poster screen gets only
                // the link and the description, without title, address, phone or logo extras.
                LoginBean.DataInfoBean data = Hawk.get("logindata");
                Intent intent = new Intent(activity, PosterShareActivity.class);
                //链接地址
                intent.putExtra("shareUrl", shareUrl);
                //描述
                intent.putExtra("shareDes", shareMessage);
                if (data != null) {
                    String job = "";
                    // Role "1" and role "2" each map to their own job label, and any other role
                    // gives an empty label. For example, role "1" with username "u1" gives the
                    // first label followed by " ： u1".
                    if ("1".equals(data.getRole())) {
                        //店长
                        job = "店长";
                    } else if ("2".equals(data.getRole())) {
                        job = "店员";
                    }
                    //标题
                    intent.putExtra("shareTitle", job + " ： " + data.getUsername());
                    //地址
                    intent.putExtra("shareAdd", data.getShop().getBusinessAddress());
                    //电话
                    intent.putExtra("sharePhone", data.getShop().getPhoneNumber());
                    //店铺logo
                    intent.putExtra("shareShopImg", data.getShop().getLogo());
                }
                activity.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        //复制链接
        img_fuzhilink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statisticsShare(activity, "cplink");
                // Places the share url on the system clipboard as plain text and confirms this
                // with a toast.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareUrl);
                ToastUtils.show("分享链接已复制到剪贴板");
                alertDialog.dismiss();
            }
        });

        tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The window settings run after show(), so the dialog's window already exists. They make
        // the background transparent and stretch the layout to the full screen.
        alertDialog.show();
        //透明背景并铺满屏幕
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    }

    /**
     * State shared between showShare and its click handlers, filled from the JSON on each
     * showShare call.
     */
    private String shareImage;
    private String shareMessage;
    private String shareUrl;
    private String shareTitle;
    private String bitmap;

    /**
     * Platform callback for share results: success clears the "shareType" flag, errors are only
     * logged, and cancel does nothing.
     */
    public PlatformActionListener platformActionListener = new PlatformActionListener() {
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            //分享成功
            if(platform.getName().equals(QQ.NAME) || platform.getName().equals(QZone.NAME) || platform.getName().equals(ShortMessage.NAME)){
            }
            Hawk.delete("shareType");
        }

        public void onError(Platform platform, int action, Throwable throwable) {
            Log.d("ShowDialog", "onError: " + throwable.getMessage());
        }

        public void onCancel(Platform platform, int action) {
        }
    };

    /**
     * 统计分享
     *
     * @param activity
     * @param name     分享类型
     */
    private void statisticsShare(Activity activity, String name) {
        // Maps the share name to a numeric code. For example, "QR" gives "6" and "cplink" gives
        // "8".
        String type = "";
        if (name.equals("wecha")) {
            type = "1";
        } else if (name.equals("wechaMoments")) {
            type = "2";
        } else if (name.equals("QQ")) {
            type = "3";
        } else if (name.equals("QZone")) {
            type = "4";
        } else if (name.equals("sms")) {
            type = "5";
        } else if (name.equals("QR")) {
            type = "6";
        } else if (name.equals("poster")) {
            type = "7";
        } else if (name.equals("cplink")) {
            type = "8";
        }
        // A name outside the list still uploads, with an empty type.
        new ShareStatistics(activity).uploadShareStiatistics(type);
    }


    public interface PublicListener {
        void OnConfirm();
    }

    public interface CameraListener {
        //拍照
        void OnCamera();

        //相册选择
        void OnImgList();
    }

    /**
     * Static, so it takes the share values as parameters instead of reading the instance fields.
     * Any exception from ShareUtil is printed and not rethrown.
     */
    private static void toShareQQ(Activity activity, String shareTitle, String shareMessage, String shareUrl, String shareImage, String qq) {
        try {
            LoadingAnim.getInstance().show(activity);
            ShareUtil utils = new ShareUtil(activity, null,
                    shareTitle,
                    shareMessage,
                    shareUrl,
                    shareImage, "");
            utils.onShare(qq);
            LoadingAnim.getInstance().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
