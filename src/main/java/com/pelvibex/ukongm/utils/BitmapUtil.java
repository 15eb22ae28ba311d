package com.pelvibex.ukongm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/** Bitmap conversions, and shrinking picture files before upload. */
public class BitmapUtil {
    private static final int MAX_SIDE = 1280;

    /** The drawable's bitmap, or the drawable drawn into a new bitmap of its intrinsic size. */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes a copy of the picture, at most 1280 px on its longer side and as a JPEG of about
     * 100 KB, beside the original ("compress_" + name) and returns it. The original is returned
     * when it cannot be decoded or written.
     */
    public static File compressBmpFile(File file) {
        if (file == null || !file.exists()) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        bitmap = ImageUtil.comp(bitmap);
        File out = new File(file.getParentFile(), "compress_" + file.getName());
        return ImageUtil.compressBmpToFile(bitmap, out) ? out : file;
    }
}
