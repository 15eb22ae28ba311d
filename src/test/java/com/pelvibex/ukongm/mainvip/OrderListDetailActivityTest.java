/*
 * Exercises the order detail screen for member 1 against the test server. It covers showing a
 * finished order that includes a set meal, cancelling an unpaid order, and the review and refund
 * flows. Review and refund both start OrderCommentActivity from the detail. submit() builds that
 * screen from the started intent, types the text and submits, and the test then checks what the
 * server wrote on the order.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class OrderListDetailActivityTest extends ServerTestBase {

    private OrderListDetailActivity open(String orderId) {
        loginAs("1");
        OrderListDetailActivity a = Robolectric.buildActivity(OrderListDetailActivity.class,
                new Intent(app, OrderListDetailActivity.class).putExtra("order_id", orderId)).setup().get();
        settle();
        return a;
    }

    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Map<String, Object> order(String id) {
        return server.find("orders", "order_id", id);
    }

    /** Types into the screen that a tap on the detail opened and submits it. */
    private OrderCommentActivity submit(OrderListDetailActivity from, String content) {
        // Must run right after the tap that starts the comment screen, because
        // getNextStartedActivity consumes the intent it returns.
        Intent next = shadowOf(from).getNextStartedActivity();
        OrderCommentActivity c = Robolectric.buildActivity(OrderCommentActivity.class, next).setup().get();
        ((EditText) c.findViewById(R.id.et_input)).setText(content);
        click(c.findViewById(R.id.btn_sure));
        settle();
        // A successful submit closes the comment screen.
        assertTrue(c.isFinishing());
        return c;
    }

    @Test
    public void detailShowsTheOrderAndItsItems() {
        OrderListDetailActivity a = open("2002");
        assertEquals("U空间·西湖店", text(a, R.id.tv_store_name));
        assertEquals("待评价", text(a, R.id.tv_status));
        // The total is shown after the 总计 prefix, with two decimals.
        assertEquals("总计 120.00", text(a, R.id.tv_order_cost));
        RecyclerView items = a.findViewById(R.id.recyclerView);
        assertEquals(2, items.getAdapter().getItemCount());
        // Position 1 is the set meal, and each of its parts is a child view of ll_link_menu: two
        // here.
        View setMeal = items.getLayoutManager().findViewByPosition(1);
        assertEquals("双人下午茶套餐", ((TextView) setMeal.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, ((LinearLayout) setMeal.findViewById(R.id.ll_link_menu)).getChildCount());
    }

    @Test
    public void cancelMarksTheOrderCancelled() {
        OrderListDetailActivity a = open("2001");
        // On the unpaid order 2001, tv_cancle asks for confirmation. Confirming sets status -1 on
        // the server and updates the label in place.
        click(a.findViewById(R.id.tv_cancle));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("-1", order("2001").get("status"));
        assertEquals("订单已取消", text(a, R.id.tv_status));
    }

    @Test
    public void reviewMarksTheOrderReviewed() {
        OrderListDetailActivity a = open("2002");
        // On order 2002, which awaits review, tv_click opens the review screen.
        click(a.findViewById(R.id.tv_click));
        submit(a, "拿铁很香");
        assertEquals("1", order("2002").get("is_comment"));
        assertEquals("拿铁很香", order("2002").get("review"));
    }

    @Test
    public void refundRequestMarksTheOrderRefunding() {
        OrderListDetailActivity a = open("2002");
        // On 2002 the same tv_cancle button opens the refund-reason screen instead of a cancel
        // dialog. Submitting sets status 2 and stores the reason.
        click(a.findViewById(R.id.tv_cancle));
        submit(a, "点错了");
        assertEquals("2", order("2002").get("status"));
        assertEquals("点错了", order("2002").get("refund_reason"));
    }
}
