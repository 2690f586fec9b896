/*
 * Opens the download QR screen from Settings and decodes the shown bitmap with ZXing. The code
 * must hold the newest Android package URL from the backend's version list.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;

import org.junit.Test;

public class QRDownActivityTest extends AppTest {

    @Test
    public void showsLatestDownloadUrlAsQrCode() throws Exception {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.set_qrdown);
        QRDownActivity qr = follow(settings, QRDownActivity.class);
        // The code is set only after the version request returns, so the test waits for a
        // BitmapDrawable.
        idleUntil(() -> qr.qrdown_code.getDrawable() instanceof BitmapDrawable);
        Bitmap code = ((BitmapDrawable) qr.qrdown_code.getDrawable()).getBitmap();
        int w = code.getWidth();
        int h = code.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource reads.
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        // versionCode 2 of deviceType 2 in seed.json, not the older 1.00 nor the iOS build
        assertEquals("http://127.0.0.1:18765/files/app.apk", text);
    }
}
