// Working replacement for xUtils 2 (com.lidroid.xutils), not served by any registry.
package com.lidroid.xutils.bitmap;

/** The display settings of one load, handed to BitmapLoadCallBack.onLoadCompleted. */
public class BitmapDisplayConfig {
}
