/*
 * Shows a grid of image URLs as square cells a third of the window wide. Each cell has a progress
 * bar that stays until xUtils BitmapUtils reports the image loaded. Tapping a cell opens
 * ShowPhotoActivity with the whole URL list and the tapped position.
 */
package com.pelvibex.ukongm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.pelvibex.ukongm.ui.ShowPhotoActivity;
import com.pelvibex.ukongm.view.WindowSize;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;// 存放图片的uri

	private LayoutInflater layoutInflater;

	public MyGridAdapter(Context context, List<String> list) {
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
		// Copied into a final local so the click listener can carry the position.
		final int x = position;
		// Shown again on every bind, because a recycled cell may have had its bar hidden by an
		// earlier load.
		hold.pb.setVisibility(View.VISIBLE);

		String url = list.get(position);
		hold.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: a window width of 1080 from WindowSize.getWidth gives 360 by 360 cells. Integer
		// division drops any remainder, so 1000 gives 333.
		int width = WindowSize.getWidth(context) / 3;// 每一列图片的宽度
		hold.iv.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		// Ten pixels on the left and right, taken as raw pixels.
		hold.iv.setPadding(10, 0, 10, 0);
		final ViewHolder holder = hold;
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(hold.iv, url,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView img, String arg1,
							Bitmap arg2, BitmapDisplayConfig arg3,
							BitmapLoadFrom arg4) {
						img.setImageBitmap(arg2);
						// INVISIBLE rather than GONE keeps the bar's space in the layout.
						holder.pb.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadFailed(ImageView img, String arg1,
							Drawable arg2) {

					}
				});
		hold.iv.setOnClickListener(new View.OnClickListener() {// 点击以后 到另一个activity中查看图片

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ShowPhotoActivity.class);
						// The cast needs the list given to the constructor to be an ArrayList, or
						// it throws ClassCastException when the cell is tapped. The index goes as
						// a String, for example "2" for the third cell.
						intent.putStringArrayListExtra("urlsList",
								(ArrayList<String>) list);
						intent.putExtra("index", x + "");
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Holds the image and progress bar of one gridview_img_item cell.
	 */
	private class ViewHolder {
		ImageView iv;
		ProgressBar pb;
	}

}
