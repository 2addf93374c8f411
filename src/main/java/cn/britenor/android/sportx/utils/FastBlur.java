/*
 * doBlur reads every pixel into one int array and bounces the data through a second array of the
 * same size. Each boxBlur call blurs in one direction, chosen by the line and step spacing passed
 * in. The result is written back into the bitmap at the end.
 */
package cn.britenor.android.sportx.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three box-blur passes each way, close to a Gaussian blur of the given radius.
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // With canReuseInBitmap true the input bitmap itself is blurred, so it must be mutable,
        // because setPixels fails on an immutable bitmap.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // The first call blurs each of the w columns from pix into tmp: columns start 1 apart
            // and their pixels are w apart. The second call blurs each of the h rows back into
            // pix, so after every pass the result is in pix again.
            boxBlur(pix, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each line of src over 2 * radius + 1 pixels into dst. A line has length pixels, step
     * apart; lines are lineStep apart.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int length, int radius, int lineStep, int step) {
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, length) * step];
                // Each channel is summed on its own. Alpha uses >>> so its top byte is not
                // sign-extended, and window positions past an edge repeat the edge pixel through
                // clamp.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates. For example, radius 1 gives count 3, and reds of 10,
                // 20 and 31 average to 61 / 3 = 20.
                dst[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                // The window slides by one pixel: the pixel at i - radius leaves and the one at i
                // + radius + 1 enters. Each step therefore costs the same whatever the radius.
                int out = src[base + clamp(i - radius, length) * step];
                int in = src[base + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Repeats edge pixels. With length 5, clamp(-2, 5) is 0 and clamp(7, 5) is 4.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
