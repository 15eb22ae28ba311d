/*
 * Keeps one lazily created xUtils BitmapUtils instance that loads images into ImageViews. Both
 * display overloads obtain it through getBitmapUtils, so the Context passed on the first call
 * fixes the cache directory used for the rest of the process.
 */
package com.pelvibex.ukongm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class BitmapHelper {
	private static com.lidroid.xutils.BitmapUtils bitmapUtils;
	
	public static com.lidroid.xutils.BitmapUtils getBitmapUtils(Context ctx) {
		if(bitmapUtils == null){
			// 2*1024*1024 is 2097152 bytes, passed along with the context's cache directory path.
			bitmapUtils = new com.lidroid.xutils.BitmapUtils(ctx,ctx.getCacheDir().getPath(),2*1024*1024);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		return bitmapUtils;
	}
	
	public static void display(Context ctx, ImageView imageView, String uri) {
		com.lidroid.xutils.BitmapUtils bitmapUtils = getBitmapUtils(ctx);
		bitmapUtils.display(imageView, uri);
	}
	
	public static void display(Context ctx, ImageView imageView, String uri, BitmapLoadCallBack callback) {
		com.lidroid.xutils.BitmapUtils bitmapUtils = getBitmapUtils(ctx);
		bitmapUtils.display(imageView, uri, callback);
	}
	
}
