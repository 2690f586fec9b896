/*
 * Starts the camera or the gallery under its own request codes. When the result is forwarded, the
 * image is decoded once for its size only, then again subsampled by a power of two. It is then
 * scaled so its long side fits the limit, saved as a quality-80 JPEG in the cache, and handed to
 * the listener. A camera result reads photoFile, which only takePhoto on the same instance sets.
 */
package com.welretra.shanghaixyyd.uitl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照 / 相册选图，压缩成 JPEG 后交给 listener。
 * 调用方须把 onActivityResult 转给 attachToActivityForResult。
 */
public class PhotoSelectUtils {
    private static final int REQUEST_TAKE_PHOTO = 10001;
    private static final int REQUEST_SELECT_PHOTO = 10002;

    private final Activity activity;
    private final PhotoSelectListener listener;
    /**
     * true：店铺背景 / logo，长边最多 1280px；false：头像，长边最多 640px
     */
    private final boolean large;
    private File photoFile;

    public interface PhotoSelectListener {
        /**
         * @param outputFile 压缩后的图片
         * @param outputUri  压缩后图片的 file:// 地址
         */
        void onFinish(File outputFile, Uri outputUri);
    }

    public PhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean large) {
        this.activity = activity;
        this.listener = listener;
        this.large = large;
    }

    /**
     * 拍照，照片存到缓存目录，通过 FileProvider 交给相机
     */
    public void takePhoto() {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile throws unless a FileProvider with this authority (package name plus
        // .fileprovider) covers the directory.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 从相册选图
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * 只处理自己的两个请求码，且结果为 RESULT_OK
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK
                || (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_PHOTO)) {
            return;
        }
        try {
            int maxSide = large ? 1280 : 640;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Bounds-only pass: no pixels are allocated; only outWidth and outHeight are set.
            decode(requestCode, data, opts);
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Doubles the sample size while the halved size would still reach maxSide. For a
            // 4000px long side with maxSide 1280, 4000/2 = 2000 passes and 4000/4 = 1000 stops the
            // loop. That leaves inSampleSize at 2, so the decode comes out at about 2000px.
            while (longSide / (opts.inSampleSize * 2) >= maxSide) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(requestCode, data, opts);
            // decodeStream returns null when the data is not a decodable image, and then the
            // listener is not called.
            if (bitmap == null) {
                return;
            }
            longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Exact downscale of what remains: 2000px with maxSide 1280 uses the factor 1280/2000,
            // so integer math turns a 2000x1500 bitmap into 1280x960.
            if (longSide > maxSide) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longSide,
                        bitmap.getHeight() * maxSide / longSide, true);
            }
            File out = new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                fos.close();
            }
            listener.onFinish(out, Uri.fromFile(out));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap decode(int requestCode, Intent data, BitmapFactory.Options opts) throws IOException {
        // Camera results come from photoFile, because the camera saved to EXTRA_OUTPUT; gallery
        // results come from the returned URI. The stream is opened anew for each of the two decode
        // passes because it can be read only once.
        InputStream in = requestCode == REQUEST_TAKE_PHOTO
                ? new FileInputStream(photoFile)
                : activity.getContentResolver().openInputStream(data.getData());
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
