/*
 * Encodes text as a QR code with ZXing and turns the resulting module matrix into an ARGB bitmap
 * of fixed size.
 */
package cn.britenor.android.sportx.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes drawn as bitmaps.
 */
public class TwoCodeUtils {
    private static final int SIZE = 400;

    /**
     * A SIZE x SIZE black-on-white QR code of content (UTF-8), or null if it can't be encoded.
     */
    public static Bitmap createImage(String content) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The character set hint makes the encoder write non-ASCII text as UTF-8 rather than
            // in its default encoding.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are stored row by row, so x=3, y=2 lands at index 2*400+3 = 803; a
                    // set module becomes black and every other pixel white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
