package com.pelvibex.ukongm.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module, from which Glide's processor generates GlideApp in this package. */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
