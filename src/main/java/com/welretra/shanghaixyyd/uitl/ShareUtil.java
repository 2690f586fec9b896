package com.welretra.shanghaixyyd.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享: shares a title, text, link and image to one ShareSDK platform.
 */
public class ShareUtil {
    private Context context;
    private Bitmap bitmap;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String localImagePath;

    public ShareUtil(Context context, Bitmap bitmap, String title, String content, String url, String imageUrl, String localImagePath) {
        this.context = context;
        this.bitmap = bitmap;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.localImagePath = localImagePath;
    }

    /**
     * The image is the bitmap (saved to the cache directory), else the local path, else the image
     * url. With a url it is a web page share, otherwise an image share. ShowDialog's listener
     * hears the outcome.
     */
    public void onShare(String platformName) {
        ShareSDK.initSDK(context);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (bitmap != null) {
            sp.setImagePath(saveBitmap());
        } else if (!TextUtils.isEmpty(localImagePath)) {
            sp.setImagePath(localImagePath);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        if (!TextUtils.isEmpty(url)) {
            sp.setUrl(url);
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else {
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(ShowDialog.getnewInstance().platformActionListener);
        platform.share(sp);
    }

    private String saveBitmap() {
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
