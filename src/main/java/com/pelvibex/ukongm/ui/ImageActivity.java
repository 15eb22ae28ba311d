/*
 * Shows one image, passed as the pic_url extra, full screen on black in a zoomable PhotoView, with
 * a loading dialog until the load ends. getData builds the view, starts the asynchronous load
 * through BitmapHelper and adds the view to the layout's frame. The close button finishes the
 * activity, and onDestroy removes the dialog if it is still up.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends BaseActivity{
	private FrameLayout view;
	private PhotoView img;
	private Dialog dialog;
	private ImageView cancel;
	@Override
	protected int getLayout() {
		return R.layout.activity_image;
	}

	@Override
	protected void findByid() {
		view=(FrameLayout) findViewById(R.id.view);
		cancel=(ImageView) findViewById(R.id.cancel);
	}

	@Override
	protected void setListener() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
	}

	@Override
	protected void getData() {
		Intent intent=getIntent();
		// pic_url stays null when there is no intent, and the load is still started with it.
		String pic_url=null;
		if(intent!=null){
			pic_url=intent.getStringExtra("pic_url");
		}
		img=new PhotoView(this);
		img.setBackgroundColor(Color.rgb(0x0,0x0,0x0));
		dialog = DialogUtil.createLoadingDialog(ImageActivity.this,
				"正在加载图片", true);
		dialog.show();
		

		img.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		BitmapHelper.display(this, img, pic_url,
				new BitmapLoadCallBack() {
					@Override
					public void onLoadCompleted(View view, String url,
							Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// The callback's view is img itself, the view handed to display, so the
						// cast holds.
						PhotoView view_img = (PhotoView) view;
						view_img.setImageBitmap(bitmap);

						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onLoadFailed(View view,
							String url,
							Drawable drawable) {
						// A failed load only removes the dialog, which leaves the black view
						// empty.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
		view.addView(img);
	}

	@Override
	protected void onDestroy() {
		// A load still running when the activity closes would otherwise leave its dialog attached
		// to a destroyed window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	
}
