/*
 * Tests of the order confirmation screen MyOrderActivity for store 1. confirmCart fills the cart
 * in OrderingActivity, then builds MyOrderActivity from the intent that the confirm button
 * started. The main test sets a table number, picks a voucher through VoucherActivity's result,
 * submits the order, checks the server's order row, the used voucher and the emptied cart, and
 * then pays from the balance. unpaidOrders opens OrderListActivity and reads the orders of its
 * type "1" list. The second test shows that without a table number nothing is sent and the cart is
 * kept.
 */
package com.pelvibex.ukongm.mainorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListBean;
import com.pelvibex.ukongm.mainvip.OrderListActivity;
import com.pelvibex.ukongm.mainvip.OrderListFragment;
import com.pelvibex.ukongm.mainvip.PayOrderActivity;
import com.pelvibex.ukongm.mainvip.VoucherActivity;
import com.pelvibex.ukongm.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderActivityTest extends OrderingTestBase {

    /** Fills the cart of store 1 with a large hot latte and two americanos and confirms it. */
    private MyOrderActivity confirmCart() {
        OrderingActivity a = open("1", "U空间·国贸店");
        add(a, "拿铁");
        // The spec popup opens on adding the latte; in its second group, the second button selects
        // the large size.
        LinearLayout specs = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll);
        ((RadioButton) ((RadioGroup) specs.getChildAt(1)).getChildAt(1)).setChecked(true);
        click(specs.findViewById(R.id.ll_sure));
        chooseCategory(a, "咖啡");
        add(a, "美式咖啡");
        add(a, "美式咖啡");
        // One latte at 28.00 plus two americanos at 22.00 gives 3 items and 28 + 44 = 72.00.
        assertEquals("3 ¥72.00", cart(a));
        click(a.findViewById(R.id.btn_sure));
        MyOrderActivity confirm = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        return confirm;
    }

    private List<String> unpaidOrders() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(app, OrderListActivity.class).putExtra("order_id", 1)).setup().get();
        settle();
        List<String> ids = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Only the fragment whose "type" argument is "1" is read; each order is listed as
            // "id:cost".
            if (f instanceof OrderListFragment && "1".equals(f.getArguments().getString("type"))) {
                RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
                for (Object o : ((BaseQuickAdapter) rows.getAdapter()).getData()) {
                    ids.add(((OrderListBean) o).getOrder_id() + ":" + ((OrderListBean) o).getOrder_cost());
                }
            }
        }
        return ids;
    }

    @Test
    public void theConfirmedOrderReachesTheServerIsListedAndIsPaidFromTheBalance() {
        loginAs("1");
        MyOrderActivity confirm = confirmCart();
        LinearLayout foods = confirm.findViewById(R.id.ll_foods);
        assertEquals("拿铁  x1  ¥28.00", ((TextView) foods.getChildAt(0)).getText().toString());
        assertEquals("美式咖啡  x2  ¥44.00", ((TextView) foods.getChildAt(1)).getText().toString());
        ((EditText) confirm.findViewById(R.id.et_desk)).setText("A8");

        click(confirm.findViewById(R.id.rl_voucher));
        Intent toVouchers = shadowOf(confirm).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), toVouchers.getComponent().getClassName());
        VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class, toVouchers).setup().get();
        settle();
        // Tapping the first voucher sets a result and finishes VoucherActivity; Robolectric does
        // not deliver that result, so the test hands it back to the confirm screen.
        click(vouchers.<RecyclerView>findViewById(R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(vouchers.isFinishing());
        shadowOf(confirm).receiveResult(toVouchers, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        assertEquals("满50减10抵用券", ((TextView) confirm.findViewById(R.id.tv_voucher)).getText().toString());
        // The 满50减10 voucher applies because 72.00 is at least 50, and 72.00 − 10.00 leaves 62.00
        // to pay.
        assertEquals("¥62.00", ((TextView) confirm.findViewById(R.id.tv_pay_cost)).getText().toString());

        click(confirm.findViewById(R.id.btn_sure));
        settle();
        // The new order is expected at index 0 of the server's orders table, ahead of the rows it
        // already held.
        Map<String, Object> order = server.table("orders").get(0);
        assertEquals("1", order.get("member_id"));
        assertEquals("A8", order.get("desk"));
        assertEquals("72.00", order.get("real_cost"));
        assertEquals("10.00", order.get("priv_cost"));
        assertEquals("62.00", order.get("order_cost"));
        // The latte's line carries its chosen specs in its name, while the americano, which has
        // none, keeps its plain name.
        assertEquals("[{name=拿铁(大杯,热), num=1, sum_cost=28.00, link_menu=null},"
                + " {name=美式咖啡, num=2, sum_cost=44.00, link_menu=null}]", order.get("order_list").toString());
        assertEquals("1", server.find("my_vouchers", "id", "1").get("status"));
        // Submitting empties store 1's cart.
        assertEquals(0, Constant.cartBeans.get("1").allNum);
        assertTrue(confirm.isFinishing());

        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(PayOrderActivity.PAY_ORDER, toPay.getIntExtra("pay_for_type", 0));
        String id = toPay.getStringExtra("order_id");
        // The new unpaid order comes first, ahead of the existing unpaid order 2001 for 80.00.
        assertEquals("[" + id + ":62.00, 2001:80.00]", unpaidOrders().toString());

        Activity pay = payByBalance(toPay);
        typePassword("123456");
        assertTrue(pay.isFinishing());
        assertEquals("1", server.find("orders", "order_id", id).get("status"));
        // Only 62.00 is deducted, so the balance was 200.00 before.
        assertEquals("138.00", server.find("members", "memberId", "1").get("u_balance"));
    }

    @Test
    public void anOrderNeedsATableNumber() {
        loginAs("1");
        MyOrderActivity confirm = confirmCart();
        click(confirm.findViewById(R.id.btn_sure));
        settle();
        assertEquals("请输入桌号", ShadowToast.getTextOfLatestToast());
        // The orders table still holds 5 rows, so nothing was sent, and the cart keeps its 3
        // items.
        assertEquals(5, server.table("orders").size());
        assertEquals(3, Constant.cartBeans.get("1").allNum);
    }
}
