// Stand-in for ShareSDK's Platform (closed-source, not served): shares through Android's own share intents.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.sharesdk.system.text.ShortMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    /** The action reported to the listener. */
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * SMS opens an smsto: intent with the text as body; the others open the system chooser with
     * the text and, for an image path, a copy of the image in the cache directory (the caller may
     * delete its own file once the share completes) as a FileProvider content Uri. The listener hears
     * onComplete once the intent has started, onError if it could not.
     */
    public void share(ShareParams sp) {
        String link = sp.shareType == SHARE_WEBPAGE ? sp.url : sp.imageUrl;
        StringBuilder text = new StringBuilder();
        for (String s : new String[]{sp.title, sp.text, link}) {
            if (!TextUtils.isEmpty(s)) {
                text.append(text.length() > 0 ? "\n" : "").append(s);
            }
        }
        Throwable error = null;
        try {
            Intent intent;
            if (ShortMessage.NAME.equals(name)) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", text.toString());
            } else {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_TEXT, text.toString());
                if (!TextUtils.isEmpty(sp.imagePath)) {
                    send.setType("image/*");
                    send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider", copyToCache(sp.imagePath)));
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    send.setType("text/plain");
                }
                intent = Intent.createChooser(send, null);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            error = e;
        }
        final Throwable failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, failure);
                }
            }
        });
    }

    /**
     * Copies the image, as a share service takes it when the share is made; the prefix keeps an
     * image already in the cache directory from being copied onto itself.
     */
    private File copyToCache(String path) throws IOException {
        File copy = new File(context.getCacheDir(), "shared_" + new File(path).getName());
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /** What to share: the fields ShareUtil, PosterShareActivity and QrActivity set. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imagePath;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
