/*
 * Each cell of gridview_img_item holds an image and a progress bar, cached in a ViewHolder tag.
 * getView sizes the image as a square, clears it, shows the progress bar and starts a BitmapHelper
 * load. On success the load callback sets the bitmap and hides the bar; on failure it only hides
 * the bar. The picture list is read by reference.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.view.WindowSize;

import java.util.List;

/**
 * The pictures of one trend (note) as square cells of its picture grid; the row's adapter handles
 * taps on them.
 */
public class TrendsPicturesAdapter extends BaseAdapter {

    private Context context;
    private List<String> pics;

    public TrendsPicturesAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the load callback can reach this cell's progress bar.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_img_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.grid_item_img);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.grid_item_pb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A cell is as high as the grid's column is wide; before the grid knows its columns, a
        // third of the screen is used.
        int side = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
        if (side <= 0) {
            // For example, on a screen 1080 pixels wide each cell is 360 by 360 until the grid's
            // column width is known.
            side = WindowSize.getWidth(context) / 3;
        }
        // RelativeLayout params, as the image's parent in the cell layout is expected to be a
        // RelativeLayout. The size is set on every call because the column width can change after
        // layout.
        holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(side, side));
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cleared, with the bar shown again, so a recycled cell does not show the previous picture
        // as if it were loaded.
        holder.iv.setImageDrawable(null);
        holder.pb.setVisibility(View.VISIBLE);
        BitmapHelper.display(context, holder.iv, pics.get(position), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView img, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                img.setImageBitmap(bitmap);
                holder.pb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadFailed(ImageView img, String uri, Drawable failedDrawable) {
                // The cell stays empty but stops showing progress.
                holder.pb.setVisibility(View.INVISIBLE);
            }
        });
        return convertView;
    }

    /**
     * Keeps the image and progress bar found when the cell was first inflated.
     */
    private static class ViewHolder {
        ImageView iv;
        ProgressBar pb;
    }
}
