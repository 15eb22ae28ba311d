/*
 * Logs account 1 in by the older path and checks the order history: four orders, plus the first
 * row's items, paid and original prices, time and month heading. A second screen opened later must
 * still show four, so loading again does not add to the list.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderActivityTest extends ServerTestBase {

    /**
     * Reads the text of a TextView in a list row; the cast fails if id names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryListsTheMembersOrders() {
        loginOld("1");
        OrderActivity history = Robolectric.buildActivity(OrderActivity.class).setup().get();
        settle();
        ListView list = history.findViewById(R.id.order_list);
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("拿铁x2 提拉米苏x1", text(first, R.id.order_payItem));
        assertEquals("￥80.00 ￥88.00", text(first, R.id.shifu) + " " + text(first, R.id.yuanjia));
        assertEquals("2024-05-12 14:20", text(first, R.id.time));
        assertEquals("2024年05月", text(first, R.id.time_title));

        OrderActivity again = Robolectric.buildActivity(OrderActivity.class).setup().get();
        settle();
        assertEquals(4, ((ListView) again.findViewById(R.id.order_list)).getAdapter().getCount());
    }
}
