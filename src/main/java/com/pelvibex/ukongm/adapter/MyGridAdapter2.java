/*
 * Fills a grid with Photo items, reading each cell's address from getUrl and loading it through
 * xUtils BitmapUtils into a square cell a third of the window wide. A progress bar shows over each
 * cell until the load completes. No click handling is set on the cells here.
 */
package com.pelvibex.ukongm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Photo;
import com.pelvibex.ukongm.view.WindowSize;

import java.util.List;

public class MyGridAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Each Photo supplies its image address through getUrl.
	 */
	private List<Photo> list;// 存放图片的uri

	private LayoutInflater layoutInflater;

	public MyGridAdapter2(Context context, List<Photo> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_img_item, null);
			hold.iv = (ImageView) convertView.findViewById(R.id.grid_item_img);
			hold.pb = (ProgressBar) convertView.findViewById(R.id.grid_item_pb);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// Reset to visible on each bind, because a recycled cell may carry a bar hidden by an
		// earlier load.
		hold.pb.setVisibility(View.VISIBLE);

		String url = list.get(position).getUrl();
		hold.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// With a 720-pixel window each cell is 240 by 240, and the 10-pixel padding on both sides
		// narrows the image inside it.
		int width = WindowSize.getWidth(context) / 3;// 每一列图片的宽度
		hold.iv.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		hold.iv.setPadding(10, 0, 10, 0);
		// Final copy so the load callback can hide this cell's bar.
		final ViewHolder holder = hold;
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// A new BitmapUtils is built for every cell bound.
		bitmapUtils.display(hold.iv, url, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView img, String arg1, Bitmap arg2, BitmapDisplayConfig arg3,
					BitmapLoadFrom arg4) {
				img.setImageBitmap(arg2);
				holder.pb.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadFailed(ImageView img, String arg1, Drawable arg2) {

			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		ProgressBar pb;
	}

}
