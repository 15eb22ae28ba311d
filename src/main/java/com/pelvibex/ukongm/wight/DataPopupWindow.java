/*
 * Shows a centered calendar popup for picking one date, with a second popup listing years for
 * quick jumps between years. init builds the layout and wires the ok, cancel and title taps.
 * showAtLocation dims the host, resets the cancel flag and preselects either today or the date in
 * defData. Picking a year in the nested list writes slcYear, and that list's dismiss handler moves
 * the calendar's selection to the same month and day in the new year. The outer dismiss handler
 * restores the host alpha and hands the selected date, as text, to the listener set through
 * setOnDismissListener.
 */
package com.pelvibex.ukongm.wight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Centered date picker. While shown, the host activity is dimmed to 0.7 alpha. On dismiss the
 * alpha is restored and, unless cancel was tapped, the selected date is reported as
 * "year-month-day".
 */
public class DataPopupWindow extends PopupWindow {

    private final Activity context;
    private OnDismissListener onDismissListener;
    private MaterialCalendarView calendarView;
    private String defData;
    /**
     * Year chosen in the year list. It starts at the current year and is kept across showings, so
     * the list reopens on the last year picked.
     */
    private int slcYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Row index of slcYear in the year list, recomputed each time the list is built. Row 0 is
     * 1970, so 2000 gives 30.
     */
    int slcPosition = 0;
    /**
     * Set by the cancel button and cleared on every show, so a dismiss by ok or by any other means
     * reports the date while cancel suppresses it.
     */
    private boolean canceled;

    public DataPopupWindow(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    public String getDefData() {
        return defData;
    }

    /**
     * Read on each show. When not empty it must be three dash-separated integers: year, month
     * counted from 1, then day, such as "2020-3-5".
     */
    public void setDefData(String defData) {
        this.defData = defData;
    }

    public void init() {
        //修改控件大小
        setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.8));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(0x0));

        View view = LayoutInflater.from(context).inflate(R.layout.date_layout, null);
        calendarView = view.findViewById(R.id.calendarView);
        final TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        final TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canceled = true;
                dismiss();
            }
        });

        calendarView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearList(v);
            }
        });

        // This is PopupWindow's own listener, distinct from the same-named interface declared
        // below; the overload taking that interface only stores it.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
                CalendarDay date = calendarView.getSelectedDate();
                // CalendarDay months start at 0 here, so the +1 gives a month counted from 1. Day
                // 5 of March 2020 yields "2020-3-5", the same form defData accepts.
                String str = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay();

                // Cancel reports no date.
                if (onDismissListener != null && !canceled)
                    onDismissListener.onDismiss(str);
            }
        });
        setContentView(view);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Cleared on each show so a cancel from an earlier showing does not suppress the next
        // report.
        canceled = false;
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.7f;
        context.getWindow().setAttributes(attributes);
        if (StrUtil.isEmpty(defData)) {
            calendarView.setDateSelected(Calendar.getInstance(), true);
        } else {
            String[] split = defData.split("-");
            // The month is shifted down by one for CalendarDay, so "2020-3-5" becomes year 2020,
            // month index 2, day 5. setCurrentDate then scrolls the calendar to that month.
            CalendarDay today = CalendarDay.from(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
            calendarView.setDateSelected(today, true);
            calendarView.setCurrentDate(today);
        }
    }

    /**
     * Overloads PopupWindow.setOnDismissListener by parameter type; the listener set in init
     * forwards the date string to this one.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss(String time);
    }

    public void showYearList(final View view) {
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.8));
        popupWindow.setHeight((int) (ScreenUtils.getScreenHeight(context) * 0.8));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setOutsideTouchable(true);
        final ListView lv = new ListView(context);
        lv.setBackgroundResource(R.color.colorWhite);
        lv.setScrollBarSize(0);
        final List<Integer> yeas = new ArrayList<>();
        // Years run from 1970 up to 99 years past the current one. With a current year of 2024
        // that is 1970 to 2123, which is 154 rows.
        for (int i = 1970; i < Calendar.getInstance().get(Calendar.YEAR) + 100; i++) {
            if (i == slcYear) {
                slcPosition = i - 1970;
            }
            yeas.add(i);
        }

        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return yeas.size();
            }

            @Override
            public Object getItem(int position) {
                return yeas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(context);
                tv.setPadding(20, 40, 20, 40);
                tv.setText(yeas.get(position) + "");
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only records the year. The calendar is moved by the dismiss handler
                        // below, which also runs when the list is closed by an outside tap and
                        // then keeps the previous year.
                        slcYear = yeas.get(position);
                        popupWindow.dismiss();
                    }
                });
                if (slcPosition == position) {
                    tv.setBackgroundResource(R.color.allActivityBg);
                } else {
                    tv.setBackgroundResource(R.color.colorWhite);
                }
                return tv;
            }
        });
        // Scrolls the list so the row of the currently chosen year is in view when it opens.
        lv.setSelection(slcPosition);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CalendarDay selectedDate = calendarView.getSelectedDate();
                // Keeps the selected month and day and swaps in slcYear.
                CalendarDay today = CalendarDay.from(slcYear, selectedDate.getMonth(), selectedDate.getDay());
                calendarView.setDateSelected(today, true);
                calendarView.setCurrentDate(today);
            }
        });
        popupWindow.setContentView(lv);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


}
