/*
 * Draws the source through a clamped bitmap shader into a rounded rectangle on a pooled bitmap of
 * the source's own size. Equality, hash and disk key are all built from ID, radius and cornerType,
 * so Glide's memory and disk caches keep results of different radii apart.
 */
package com.pelvibex.ukongm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** A Glide transformation that rounds the corners of the loaded bitmap (see CustomGlideExtension.round). */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    /**
     * Part of the hash and disk key, so these results cannot collide with other transformations'
     * cache entries.
     */
    private static final String ID = "com.pelvibex.ukongm.utils.GlideRoundedCornersTransform";

    /** Which corners are rounded. */
    public enum CornerType {
        ALL
    }

    private final int radius;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The result has the source's width and height, not outWidth and outHeight.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // Alpha is needed so the areas outside the rounded corners show through.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Unbinds the canvas from result before result is returned to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).radius == radius
                && ((GlideRoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal transforms always hash alike.
        return (ID.hashCode() * 31 + radius) * 31 + cornerType.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 12 and ALL, the digested text is the ID followed by "12ALL".
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
