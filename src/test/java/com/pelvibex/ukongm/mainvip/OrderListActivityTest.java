/*
 * Opens the order list with the int extra "order_id" set to 1 and checks that this selects the
 * pending-payment tab. Each tab's orders are then read from the OrderListFragment whose "type"
 * argument matches. Orders are rendered as "id:status" strings, so one comparison checks both
 * which orders a tab holds and its status filter.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivityTest extends ServerTestBase {

    /**
     * Fragments are matched by their "type" argument, not by page index. A tab whose fragment does
     * not exist yet yields an empty list.
     */
    private List<String> ordersOfTab(OrderListActivity a, String type) {
        List<String> ids = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && type.equals(f.getArguments().getString("type"))) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                    ids.add(((OrderListBean) o).getOrder_id() + ":" + ((OrderListBean) o).getStatus());
                }
            }
        }
        return ids;
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatus() {
        loginAs("1");
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(app, OrderListActivity.class).putExtra("order_id", 1)).setup().get();
        settle();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The extra value 1 opens on the tab titled 待付款.
        assertEquals("待付款", a.<TabLayout>findViewById(R.id.tabs).getTabAt(pager.getCurrentItem()).getText());
        assertEquals("[2001:0]", ordersOfTab(a, "1").toString());

        // Page 3 holds the fragment of type "3", which lists only orders with status 3.
        pager.setCurrentItem(3);
        settle();
        assertEquals("[2004:3]", ordersOfTab(a, "3").toString());
        // Page 0 is the tab whose type argument is empty, and it lists every order whatever its
        // status.
        pager.setCurrentItem(0);
        settle();
        assertEquals("[2001:0, 2002:1, 2003:1, 2004:3]", ordersOfTab(a, "").toString());
    }
}
