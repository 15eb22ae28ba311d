/*
 * Builds a popup of three LoopView wheels and keeps the chosen year, month and day in fields that
 * the wheels' listeners update as they settle. Changing the year or month calls fillDays, which
 * rebuilds the day wheel for that month's length and trims the day to fit. The OK button dismisses
 * the popup and formats the three fields, while Cancel only dismisses it.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels (views built in code) for picking a birthday;
 * the day wheel follows the length of the chosen month. Confirming hands the date to the
 * OnClickOkListener as "yyyy-MM-dd".
 */
public class PopBirthHelper {

	/**
	 * This is the first entry of the year wheel, so wheel index i is year FIRST_YEAR + i.
	 */
	private static final int FIRST_YEAR = 1930;

	private final PopupWindow pop;
	private final LoopView dayView;
	private OnClickOkListener onClickOkListener;

	private final int lastYear;
	private int year, month, day;

	/** Opens on the first of January twenty years back. */
	public PopBirthHelper(Context context) {
		this(context, Calendar.getInstance().get(Calendar.YEAR) - 20, 1, 1);
	}

	/** Opens on the given date (month and day counted from 1). */
	public PopBirthHelper(Context context, int yearSlc, int monthSlc, int daySlc) {
		lastYear = Calendar.getInstance().get(Calendar.YEAR);
		// Clamps the start date into the wheels' range: the year to FIRST_YEAR through the current
		// year, the month to 1 through 12, and the day to at least 1. The day's upper bound is
		// applied later by fillDays.
		year = Math.max(FIRST_YEAR, Math.min(lastYear, yearSlc));
		month = Math.max(1, Math.min(12, monthSlc));
		day = Math.max(1, daySlc);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		Button btnCancel = new Button(context);
		btnCancel.setText("取消");
		Button btnOk = new Button(context);
		btnOk.setText("确定");
		bar.addView(btnCancel);
		// The weighted spacer pushes the OK button to the right end of the bar.
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(btnOk);
		root.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		final LoopView yearView = new LoopView(context);
		final LoopView monthView = new LoopView(context);
		dayView = new LoopView(context);
		wheels.addView(yearView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(monthView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(dayView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		List<String> years = new ArrayList<String>();
		for (int y = FIRST_YEAR; y <= lastYear; y++) {
			years.add(y + "年");
		}
		List<String> months = new ArrayList<String>();
		for (int m = 1; m <= 12; m++) {
			months.add(String.format(Locale.US, "%02d月", m));
		}
		yearView.setList(years);
		// Only the year wheel stops at its ends; the month and day wheels wrap around.
		yearView.setNotLoop();
		// The index comes from the year, so 1990 selects item 60.
		yearView.setCurrentItem(year - FIRST_YEAR);
		monthView.setList(months);
		monthView.setCurrentItem(month - 1);
		// This must run after year and month are set, because it reads them to size the day wheel.
		// The listeners are attached afterwards, so these first selections do not pass through
		// them.
		fillDays();

		yearView.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				// A year change can change February's length, so the day wheel is rebuilt as well.
				year = FIRST_YEAR + item;
				fillDays();
			}
		});
		monthView.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				month = item + 1;
				fillDays();
			}
		});
		dayView.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				day = item + 1;
			}
		});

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
					// The values are zero-padded, so year 1990, month 3 and day 7 give 1990-03-07.
					onClickOkListener.onClickOk(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
				}
			}
		});
	}

	/** Gives the day wheel the days of the chosen month, keeping the day where it still fits. */
	private void fillDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing all fields first means only the year, the month (zero-based here) and day 1
		// define the date before the month's length is asked for.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<String> list = new ArrayList<String>();
		for (int d = 1; d <= days; d++) {
			list.add(String.format(Locale.US, "%02d日", d));
		}
		// Keeps the day inside the month: 31 with February 2001 becomes 28, and with February 2000
		// becomes 29.
		day = Math.min(day, days);
		dayView.setList(list);
		// Setting the item also reports it to the day listener once that listener is attached, so
		// the day field and the wheel agree.
		dayView.setCurrentItem(day - 1);
	}

	public void show(View view) {
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
		this.onClickOkListener = onClickOkListener;
	}

	public interface OnClickOkListener {
		void onClickOk(String date);
	}
}
