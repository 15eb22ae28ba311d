/*
 * Blurs a mutable ARGB copy by running a box blur twice along rows and then along columns.
 * Repeating box passes approximates a Gaussian blur. pixels and tmp are swapped between the
 * horizontal and vertical steps, so each vertical step writes back into pixels.
 */
package com.pelvibex.ukongm.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Blurs bitmaps in plain Java (two box-blur passes each way, close to a Gaussian blur). */
public class FastBlurUtils {
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return BitmapUtil.drawable2Bitmap(drawable);
    }

    /** A blurred copy of the bitmap; radius is in px. */
    public static Bitmap toBlur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // The copy keeps source unchanged. A radius below 1 returns that copy with no blur.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass goes pixels to tmp by rows, then tmp back to pixels by columns, so the result
        // always ends in pixels.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One running-sum box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // For columns, neighbours are w apart in the row-major array, so the same loop serves both
        // directions.
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Fills the first window. Positions off the edge are clamped, so the edge pixel counts
            // several times.
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, len) * step];
                // >>> keeps alpha unsigned; an opaque 0xFF pixel adds 255, not -1.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Integer average per channel: radius 1 over reds 30, 60, 90 sums to 180, and 180
                // / 3 gives 60.
                dst[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window: it drops the pixel at i-r and adds the one at i+r+1, so each
                // sum costs two lookups whatever the radius.
                int out = src[start + clamp(i - r, len) * step];
                int in = src[start + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
