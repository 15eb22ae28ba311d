/*
 * Builds a popup of three LoopView wheels alongside lists of raw values, so each wheel listener
 * maps the settled index back to a plain date, hour or minute string kept in a field. The date
 * wheel shows a longer label for each day, while dates holds the matching yyyy-MM-dd value at the
 * same index. The OK button dismisses the popup and passes on the three stored strings, while
 * Cancel only dismisses it.
 */
package com.pelvibex.ukongm.view.pickerutil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.view.pickerview.LoopListener;
import com.pelvibex.ukongm.view.pickerview.LoopView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom popup with date, hour and minute wheels (views built in code) for picking a start time
 * within the next DAYS days. It opens on the next full hour. Confirming hands the choice to the
 * OnClickOkListener as "yyyy-MM-dd", "HH" and "mm".
 */
public class PopDateHelper {

	private static final int DAYS = 60;

	private final PopupWindow pop;
	private OnClickOkListener onClickOkListener;

	private final List<String> dates = new ArrayList<String>();
	private final List<String> hours = new ArrayList<String>();
	private final List<String> minutes = new ArrayList<String>();
	/**
	 * These hold the current choices. They are first filled when the wheels' initial
	 * setCurrentItem calls reach the listeners.
	 */
	private String date, time, min;

	public PopDateHelper(Context context) {
		Calendar start = Calendar.getInstance();
		// The time one hour from now decides the starting hour, and whether that hour falls on the
		// next day.
		start.add(Calendar.HOUR_OF_DAY, 1);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// Day index 0 is today. After 23:00, adding an hour lands on the next day, so the wheel
		// starts at index 1; at 23:30 this gives day 1 and hour 00.
		int startDay = start.get(Calendar.DAY_OF_YEAR) == today ? 0 : 1;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat labelFormat = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.CHINA);
		final List<String> dateLabels = new ArrayList<String>();
		Calendar day = Calendar.getInstance();
		// Index i of both lists is today plus i days, which keeps dates and labels aligned.
		for (int i = 0; i < DAYS; i++) {
			dates.add(dateFormat.format(day.getTime()));
			dateLabels.add(labelFormat.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (int h = 0; h < 24; h++) {
			hours.add(String.format(Locale.US, "%02d", h));
		}
		for (int m = 0; m < 60; m++) {
			minutes.add(String.format(Locale.US, "%02d", m));
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		Button btnCancel = new Button(context);
		btnCancel.setText("取消");
		Button btnOk = new Button(context);
		btnOk.setText("确定");
		bar.addView(btnCancel);
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(btnOk);
		root.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		LoopView dateView = new LoopView(context);
		LoopView hourView = new LoopView(context);
		LoopView minView = new LoopView(context);
		// The date wheel gets twice the width of each time wheel.
		wheels.addView(dateView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		wheels.addView(hourView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(minView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Date labels are long, so their text shrinks to fit the wheel's width. The date wheel
		// also stops at its ends, while the hour and minute wheels wrap around.
		dateView.setIsViewYear(false);
		dateView.setList(dateLabels);
		dateView.setNotLoop();
		hourView.setList(hours);
		minView.setList(minutes);
		dateView.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				date = dates.get(item);
			}
		});
		hourView.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				time = hours.get(item);
			}
		});
		minView.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				min = minutes.get(item);
			}
		});
		// These calls come after the listeners are attached, so each one stores its starting
		// value. At 14:20 the wheels open on today, 15 and 00.
		dateView.setCurrentItem(startDay);
		hourView.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
		minView.setCurrentItem(0);

		// The popup is focusable and full width, and with a background drawable set a touch
		// outside closes it.
		pop = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(android.R.style.Animation_InputMethod);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (onClickOkListener != null) {
					// Passes the strings the listeners last stored, for example a yyyy-MM-dd date,
					// 15 and 00.
					onClickOkListener.onClickOk(date, time, min);
				}
			}
		});
	}

	public void show(View view) {
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
		this.onClickOkListener = onClickOkListener;
	}

	public interface OnClickOkListener {
		void onClickOk(String date, String time, String min);
	}
}
