/*
 * Bottom popup with two photo action buttons whose clicks all go to one listener supplied by the
 * caller, which tells them apart by view id. The constructor sets the content, full width, focus,
 * slide animation and translucent backdrop, and a released touch above the button panel dismisses
 * the popup.
 */
package com.pelvibex.ukongm.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;

public class PhotoChangePop extends PopupWindow {
	private Button photo_mian,photo_dele;
	private View mMenuView;

	/**
	 * The popup never dismisses itself on a button click, so the given listener must call dismiss
	 * if the popup should close after an action.
	 */
	public PhotoChangePop(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photo_dialog_item, null);
		photo_mian = (Button) mMenuView.findViewById(R.id.photo_main);
		photo_dele = (Button) mMenuView.findViewById(R.id.photo_dele);
		// 设置按钮监听
		photo_mian.setOnClickListener(itemsOnClick);
		photo_dele.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int height = mMenuView.findViewById(
								R.id.photo_alertdialog_layout).getTop();
						// The touch y is taken from the top of the root view, so a release with y
						// smaller than the panel's top edge falls in the translucent area and
						// closes the popup; e.g. panel top 350 px and release at y=40 dismisses
						// it.
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
							}
						}
						return true;
					}
				});
	}
}
