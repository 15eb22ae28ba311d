// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

/**
 * An image drawn on the map: a bitmap, or a drawable resource decoded on first use with the
 * context that {@link SDKInitializer} keeps (descriptors are made before any Activity exists).
 */
public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(Bitmap bitmap) {
        this.resId = 0;
        this.bitmap = bitmap;
    }

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The image, or null once recycled or when the resource cannot be read. */
    Bitmap getBitmap() {
        if (recycled) {
            return null;
        }
        if (bitmap == null && resId != 0) {
            bitmap = decode(resId);
        }
        return bitmap;
    }

    public void recycle() {
        recycled = true;
        bitmap = null;
    }

    private static Bitmap decode(int resId) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
