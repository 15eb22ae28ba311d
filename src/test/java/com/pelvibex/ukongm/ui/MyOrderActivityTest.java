/*
 * Robolectric tests of the order confirmation screen. confirm() adds two of the first dish and one
 * of the second on the food tab, confirms, and builds MyOrderActivity from the intent the main
 * screen started. The tests check the shown totals and discount, then submit with a table number,
 * by default or with WeChat Pay chosen. They check the order row created on the server and the
 * "支付失败" toast. With no table number, the order is refused and no row is added.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.fragment.FoodFragment;
import com.pelvibex.ukongm.fragment.FoodTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class MyOrderActivityTest extends FoodTestBase {

    /** Two lattes and a set meal in the cart of the first store, confirmed ("选好了"). */
    private MyOrderActivity confirm() {
        // main is the main screen held by FoodTestBase; confirm() reads its started intent after
        // the cart is confirmed.
        FoodFragment food = openFoodTab();
        View page = food.getView();
        // Two taps on the first dish and one on the second make the cart of two lattes and one set
        // meal that the totals below are based on.
        click(page.findViewById(R.id.add_food_1));
        click(page.findViewById(R.id.add_food_1));
        click(page.findViewById(R.id.add_food_2));
        click(page.findViewById(R.id.btn_sure));
        settle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyOrderActivity.class, open).setup().get();
    }

    @Test
    public void anOrderWithATableNumberIsCreatedWithTheDiscountedTotalAndStaysUnpaid() {
        MyOrderActivity order = confirm();
        View screen = order.getWindow().getDecorView();
        // The 114 total with a 9.0 discount gives 11.40 off and 102.60 to pay; 114 − 11.40 =
        // 102.60.
        assertEquals("￥114", text(screen, R.id.myorder_heji));
        assertEquals("APP买单立减优惠(9.0折)", text(screen, R.id.account));
        assertEquals("11.40", text(screen, R.id.myorder_youhui));
        assertEquals("102.60", text(screen, R.id.myorder_allPrice));

        ((EditText) order.findViewById(R.id.et_desk)).setText("A5");
        click(order.findViewById(R.id.btn_sure));
        settle();
        // The created order is at index 0 of the orders table.
        Map<String, Object> created = server.table("orders").get(0);
        // The four fields are joined into one string so a single assertion shows them all; status
        // "0" means the order is stored unpaid.
        assertEquals("2006 1 A5 0", created.get("order_id") + " " + created.get("member_id") + " " + created.get("desk") + " " + created.get("status"));
        // real_cost holds the 114.00 before the discount, and order_cost holds the 102.60 after
        // it.
        assertEquals("114.00 102.60", created.get("real_cost") + " " + created.get("order_cost"));
        assertEquals("拿铁 2 下午茶套餐 1", lines((List<?>) created.get("order_list")));
        // Payment fails in the test, yet the order row already exists on the server.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayCreatesTheOrderAndStaysUnpaidToo() {
        MyOrderActivity order = confirm();
        // WeChat Pay is chosen before the table number is typed; the stored order still has the
        // discounted 102.60 and status "0".
        click(order.findViewById(R.id.pay_for_weixin));
        ((EditText) order.findViewById(R.id.et_desk)).setText("B2");
        click(order.findViewById(R.id.btn_sure));
        settle();
        Map<String, Object> created = server.table("orders").get(0);
        assertEquals("B2 102.60 0", created.get("desk") + " " + created.get("order_cost") + " " + created.get("status"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTableNumberIsRefused() {
        MyOrderActivity order = confirm();
        click(order.findViewById(R.id.btn_sure));
        settle();
        assertEquals("请输入桌号", ShadowToast.getTextOfLatestToast());
        // With the table number empty, the screen only shows a toast, and the orders table keeps
        // its 5 rows.
        assertEquals(5, server.table("orders").size());
    }

    /**
     * Joins each line's name and num as "name num", with a single space between lines and none at
     * the start. For the cart above it gives "拿铁 2 下午茶套餐 1".
     */
    private static String lines(List<?> orderList) {
        StringBuilder s = new StringBuilder();
        for (Object line : orderList) {
            Map<?, ?> l = (Map<?, ?>) line;
            s.append(s.length() == 0 ? "" : " ").append(l.get("name")).append(' ').append(l.get("num"));
        }
        return s.toString();
    }
}
