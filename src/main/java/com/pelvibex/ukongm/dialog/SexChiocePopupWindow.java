/*
 * Bottom popup offering male, female and cancel buttons, all wired to one caller-supplied listener
 * that tells them apart by view id. The constructor sets content, full width, focus, slide
 * animation and translucent backdrop, and a released touch above the choice panel dismisses it.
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

public class SexChiocePopupWindow extends PopupWindow {
	private Button btn_sex_man, btn_sex_woman, btn_sex_cancel;
	private View mMenuView;

	
	/**
	 * The cancel button has no handler of its own, so closing the popup on cancel, like applying a
	 * chosen sex, is up to the given listener.
	 */
	public SexChiocePopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sex_alertdialog, null);
		btn_sex_man = (Button) mMenuView.findViewById(R.id.btn_sex_man);
		btn_sex_woman = (Button) mMenuView.findViewById(R.id.btn_sex_woman);
		btn_sex_cancel = (Button) mMenuView.findViewById(R.id.btn_sex_cancel);
		// 设置按钮监听
		btn_sex_man.setOnClickListener(itemsOnClick);
		btn_sex_woman.setOnClickListener(itemsOnClick);
		btn_sex_cancel.setOnClickListener(itemsOnClick);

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
								R.id.sex_alertdialog_layout).getTop();
						// Only ACTION_UP is checked, so a drag that starts inside the panel and
						// ends above its top still dismisses; e.g. panel top at 300 px and release
						// at y=50 closes the popup.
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
