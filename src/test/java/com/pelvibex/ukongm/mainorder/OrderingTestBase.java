package com.pelvibex.ukongm.mainorder;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.mainvip.PayTestBase;
import com.pelvibex.ukongm.utils.Constant;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens OrderingActivity as its host does and finds the rows of its lists by their names. */
public abstract class OrderingTestBase extends PayTestBase {

    @Before
    public void emptyCarts() {
        Constant.cartBeans.clear();
        Constant.allRightFoods.clear();
    }

    /** The ordering screen last opened, to bring it back to the front. */
    protected ActivityController<OrderingActivity> ordering;

    protected OrderingActivity open(String storeId, String storeName) {
        ordering = Robolectric.buildActivity(OrderingActivity.class, new Intent(app, OrderingActivity.class)
                .putExtra("store_id", storeId).putExtra("store_name", storeName).putExtra("store_logo", ""))
                .setup();
        settle();
        return ordering.get();
    }

    /** The names shown in a list's rows, in order. */
    protected List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tv_name));
        }
        return names;
    }

    /** The row of the list that shows this name. */
    protected View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.tv_name)) || name.equals(text(row, R.id.popup_cart_food_name))) {
                return row;
            }
        }
        fail("no row " + name);
        return null;
    }

    /** Taps the dish's plus in the dish list and lets the answers come. */
    protected void add(OrderingActivity a, String dish) {
        click(row(a.findViewById(R.id.rv_right), dish).findViewById(R.id.iv_add));
        settle();
    }

    protected void chooseCategory(OrderingActivity a, String name) {
        click(row(a.findViewById(R.id.rv_left), name));
        settle();
    }

    protected static String text(View parent, int id) {
        View v = parent.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** A finger's tap: unlike performClick it does nothing on a view that is not clickable. */
    protected void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** The cart's count and total as the bottom bar shows them. */
    protected String cart(OrderingActivity a) {
        View count = a.findViewById(R.id.add_food_acount);
        return (count.getVisibility() == View.VISIBLE ? text(a.getWindow().getDecorView(), R.id.add_food_acount) : "-")
                + " ¥" + text(a.getWindow().getDecorView(), R.id.tv_cart_price);
    }
}
