/*
 * Rows of item_image_match_w hold one ImageView, cached as the row's tag. Each getView clears the
 * view and asks BitmapHelper to load the URL. The load callback first sizes the view from the
 * bitmap's width and height through ImageUtil and then shows the bitmap.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.ImageUtil;

import java.util.List;

/**
 * List of pictures (adverts) by URL, each as wide as the screen and as high as its own proportions
 * ask once it has loaded.
 */
public class ImageMatchWAdapter extends BaseAdapter {

    private Context context;
    private List<String> urls;

    public ImageMatchWAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_match_w, null);
            img = (ImageView) convertView.findViewById(R.id.image_match_w_img);
            // FIT_XY stretches the bitmap to the view's bounds, so the picture's proportions come
            // only from the size set in onLoadCompleted.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // Without this, a recycled row would show the previous URL's picture until the new one
        // loads.
        img.setImageDrawable(null);
        BitmapHelper.display(context, img, urls.get(position), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                // The size is set before the bitmap, so the row is laid out at the picture's
                // proportions.
                ImageUtil.setImageViewMathWithScalew(context, view, bitmap.getWidth(), bitmap.getHeight());
                view.setImageBitmap(bitmap);
            }

            // On failure the row stays empty, as cleared above.
            @Override
            public void onLoadFailed(ImageView view, String uri, Drawable failedDrawable) {
            }
        });
        return convertView;
    }
}
