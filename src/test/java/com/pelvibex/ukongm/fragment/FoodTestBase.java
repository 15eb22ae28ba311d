package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.ui.MainActivity;

import org.robolectric.Robolectric;

/** Opens the older screens' ordering tab as a member does: main screen, then the 点餐 tab. */
public abstract class FoodTestBase extends ServerTestBase {
    protected MainActivity main;

    /** The first store's page of the ordering tab, loaded. */
    protected FoodFragment openFoodTab() {
        loginOld("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        settle();
        return page(FoodFragment.class);
    }

    protected <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    /** A finger's tap on the item of the list at position. */
    protected void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The cart's count and total as the bottom bar shows them ("-" for a hidden count). */
    protected static String cart(View bar) {
        View count = bar.findViewById(R.id.add_food_acount);
        return (count.getVisibility() == View.VISIBLE ? text(bar, R.id.add_food_acount) : "-") + " ¥" + text(bar, R.id.tv_cart_price);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
