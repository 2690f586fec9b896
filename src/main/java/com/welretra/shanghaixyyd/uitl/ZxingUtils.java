/*
 * Renders a string as a QR code bitmap with ZXing, black modules on white, and can draw a logo
 * over the centre.
 */
package com.welretra.shanghaixyyd.uitl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class ZxingUtils {

    /**
     * 生成二维码（白底黑码），logo 不为 null 时画在中间
     *
     * @param sizePx 边长（px）；0 表示按码本身的模块数，每个模块 8px
     * @return 失败（内容为空或编码出错）时返回 null
     */
    public static Bitmap createQRImage(String content, Bitmap logo, int sizePx) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 最高容错，中间的 logo 盖住的部分仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 1 keeps the quiet zone around the code to a single module.
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            // When sizePx is 0 or negative, ZXing returns its smallest matrix, one pixel per
            // module with the margin included, and only its width is used next.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
            if (sizePx <= 0) {
                // Example: a 21-module code plus one margin module on each side gives width 23, so
                // it is encoded again at 184 by 184 px, which is 8 px per module.
                int size = matrix.getWidth() * 8;
                matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            }
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Pixels are stored row by row at y * w + x, matching setPixels with a stride of w.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (logo != null) {
                // The logo fills a centred square one fifth of the width and is scaled to fit it.
                // For w = 184, l = 36 and dst runs from (74,74) to (110,110); QR matrices are
                // square, so w and h agree.
                int l = w / 5;
                Rect dst = new Rect((w - l) / 2, (h - l) / 2, (w + l) / 2, (h + l) / 2);
                new Canvas(bitmap).drawBitmap(logo, null, dst, null);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
