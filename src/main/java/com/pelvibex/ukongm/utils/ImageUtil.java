package com.pelvibex.ukongm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture scaling and compression, rounded corners, and sizing image views to a picture. */
public class ImageUtil {
    private static final int MAX_WIDTH = 800;
    private static final int MAX_HEIGHT = 1280;
    private static final int MAX_FILE_BYTES = 100 * 1024;

    /** Scales the bitmap down, keeping its proportions, to fit in 800 x 1280 px (either way round). */
    public static Bitmap comp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int maxW = w > h ? MAX_HEIGHT : MAX_WIDTH;
        int maxH = w > h ? MAX_WIDTH : MAX_HEIGHT;
        float scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * Writes the bitmap to file as a JPEG, lowering the quality from 90 in steps of 10 (down to
     * 30) until it fits in 100 KB. Returns whether the file was written.
     */
    public static boolean compressBmpToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > MAX_FILE_BYTES && quality > 30) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A scaled-down, compressed copy of the picture file, ready to upload (see BitmapUtil.compressBmpFile). */
    public static File scal(File file) {
        return BitmapUtil.compressBmpFile(file);
    }

    /** A copy of the bitmap with its four corners rounded by radius px. */
    public static Bitmap createRoundConerImage(Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }

    /** Sets a blurred copy of the bitmap as the view's background. */
    public static void mohuImage(Context context, Bitmap bitmap, View view) {
        if (bitmap == null || view == null) {
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
                Math.max(1, bitmap.getHeight() / 4), true);
        view.setBackground(new BitmapDrawable(context.getResources(), FastBlurUtils.toBlur(small, 8)));
    }

    /**
     * Shows the bitmap in the view, which is made scale x the screen width wide and as high as the
     * bitmap's proportions ask.
     */
    public static void setImageViewMathParent(Context context, ImageView imageView, Bitmap bitmap, float scale) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        int width = (int) (ScreenUtils.getScreenWidth(context) * scale);
        int height = (int) ((long) width * bitmap.getHeight() / bitmap.getWidth());
        setSize(imageView, width, height);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
    }

    /** Makes the view as wide as the screen and as high as a picture of imageW x imageH px asks. */
    public static void setImageViewMathWithScalew(Context context, ImageView imageView, float imageW, float imageH) {
        if (imageW <= 0 || imageH <= 0) {
            return;
        }
        int width = ScreenUtils.getScreenWidth(context);
        setSize(imageView, width, (int) (width * imageH / imageW));
    }

    /** Makes the view width px wide and width / scale high (scale is the width-to-height ratio). */
    public static void setImageViewMathWithScalew2(Context context, ImageView imageView, int width, float scale) {
        if (scale <= 0) {
            return;
        }
        setSize(imageView, width, (int) (width / scale));
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
