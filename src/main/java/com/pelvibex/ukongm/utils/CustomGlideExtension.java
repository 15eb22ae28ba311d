/*
 * Adds round() options to Glide's generated request API that apply a GlideRoundedCornersTransform;
 * the one-argument form uses radius 100 on all corners.
 */
package com.pelvibex.ukongm.utils;

import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.RequestOptions;

public class CustomGlideExtension {
    private CustomGlideExtension() {
    }

    /**
     * The method to create own Glide API method with name round()
     */
    @GlideOption
    public static void round(RequestOptions options) {
        round(options, 100, GlideRoundedCornersTransform.CornerType.ALL);
    }

    @GlideOption
    public static void round(
            RequestOptions options,
            int radius,
            GlideRoundedCornersTransform.CornerType cornerType) {
        // optionalTransform applies the transform where Glide can, and skips resource types it
        // cannot transform instead of failing the load.
        options.optionalTransform(new GlideRoundedCornersTransform(radius, cornerType));
    }

}
