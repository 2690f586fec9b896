/*
 * Checks the QR code screen reached from the share dialog. It shows the shop name and a code of
 * the share URL. It saves the code to the gallery and shares it through the img_wx channel as a
 * FileProvider URI. The backend records one statistic for the opening and one for the share.
 * Without a URL or shop it warns, shows no code and refuses to save. decode is shared with the
 * poster tests and reads any QR ImageView back into its text.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.uitl.ShowDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Map;

import server.BackendServer;

/** Native graphics: MediaStore.insertImage decodes the saved PNG with ImageDecoder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrActivityTest extends AppTest {
    /**
     * Its content resolver shadow records MediaStore inserts, so the save is checked there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsSavesAndSharesTheCode() throws Exception {
        FirstActivity first = home();
        JSONObject json = Hawk.get("shareJson");
        ShowDialog.getnewInstance().showShare(first, json);
        // Drains queued intents one per call, so the next follow sees the QR screen rather than an
        // older request.
        while (shadowOf(first).getNextStartedActivity() != null) {
            // drop home()'s storage permission request
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.img_erweima).performClick();
        QrActivity qr = follow(first, QrActivity.class);

        assertEquals("张记通信小店", ((TextView) qr.findViewById(R.id.tv_storename)).getText().toString());
        assertEquals(json.getString("url"), decode((ImageView) qr.findViewById(R.id.iv_qr)));

        click(qr, R.id.tv_saveqr);
        // The first insert must target the external images table, which is the gallery.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());

        click(qr, R.id.iv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_wx).performClick();
        // The chooser wraps the send intent, and that intent carries the image in EXTRA_STREAM.
        Intent send = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's FileProvider authority, so the
        // receiving app reads it through the provider and not through a file path.
        assertEquals("com.welretra.shanghaixyyd.fileprovider", image.getAuthority());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // the app deletes its own file now; the app picked in the chooser still reads the image
        try (InputStream in = app.getContentResolver().openInputStream(image)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }

        // opening the QR screen counts "6"; the share from it counts its platform (微信 "1")
        idleUntil(() -> BackendServer.shareStatistics().size() == 2);
        StringBuilder types = new StringBuilder();
        for (Map<String, Object> s : BackendServer.shareStatistics()) {
            types.append(s.get("type"));
        }
        assertEquals("61", types.toString());
    }

    @Test
    public void withoutUrlOrShopShowsDefaults() {
        // A bare intent gives the screen neither a shareUrl nor shop data.
        QrActivity qr = start(QrActivity.class, new Intent(app, QrActivity.class));
        assertEquals("二维码地址异常", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());
        assertEquals("小移微店", ((TextView) qr.findViewById(R.id.tv_storename)).getText().toString());

        click(qr, R.id.tv_saveqr); // there is no code to save
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** Reads the QR code an ImageView shows. */
    static String decode(ImageView view) throws Exception {
        // Expects a BitmapDrawable; a null or other drawable throws here and fails the caller.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // HybridBinarizer turns the luminance into black and white. QRCodeReader throws when it
        // finds no code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
