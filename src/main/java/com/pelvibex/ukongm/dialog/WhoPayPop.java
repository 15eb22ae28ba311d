package com.pelvibex.ukongm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;

/**
 * Bottom popup asking who pays (btn_AA, btn_mypay, btn_youpay, or btn_cancel), the popup form of
 * WhoPayDialog on the same layout. Every button reports to the caller's listener, which dismisses
 * the popup itself.
 */
public class WhoPayPop extends PopupWindow {

	public WhoPayPop(Context context, View.OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.invite_alertdialog, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_AA).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_mypay).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_youpay).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setAnimationStyle(android.R.style.Animation_InputMethod);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
