package com.pelvibex.ukongm.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** A Picasso transformation that rounds the picture's corners by a radius in px. */
public class CornerImageTransform implements Transformation {
    private final int radius;

    public CornerImageTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = ImageUtil.createRoundConerImage(source, radius);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "corner(" + radius + ")";
    }
}
