/*
 * Robolectric tests for OrderingActivity, the menu of one store. They cover its category and dish
 * lists, the cart count and total as dishes are added and removed in the list and in the cart
 * popup, dishes that need a spec chosen first, and confirming an order. The helpers `open`,
 * `names`, `row`, `chooseCategory`, `add`, `cart` and `tap` come from OrderingTestBase. The cart
 * of store "1" is held in Constant.cartBeans, and one test reads it there directly.
 */
package com.pelvibex.ukongm.mainorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class OrderingActivityTest extends OrderingTestBase {

    @Test
    public void theMenuShowsTheStoresCategoriesAndEachOneItsDishes() {
        OrderingActivity a = open("1", "U空间·国贸店");
        RecyclerView left = a.findViewById(R.id.rv_left);
        RecyclerView right = a.findViewById(R.id.rv_right);

        assertEquals("U空间·国贸店", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(Arrays.asList("店长推荐", "咖啡", "轻食", "套餐"), names(left));
        // Before any category is chosen, the right list shows the first category's dishes.
        assertEquals(Arrays.asList("拿铁", "下午茶套餐"), names(right));

        chooseCategory(a, "轻食");
        assertEquals(Arrays.asList("三明治", "意面", "薯条"), names(right));
        assertEquals("¥ 38.00", text(row(right, "意面"), R.id.tv_cost));
        chooseCategory(a, "套餐");
        // A set dish shows the entry to its choices in place of the add and remove controls.
        assertEquals(View.VISIBLE, row(right, "下午茶套餐").findViewById(R.id.tv_to_slc).getVisibility());
        assertEquals(View.GONE, row(right, "下午茶套餐").findViewById(R.id.ll_add_sub).getVisibility());
    }

    @Test
    public void addingAndRemovingDishesMovesTheCartCountAndTotal() {
        OrderingActivity a = open("1", "U空间·国贸店");
        chooseCategory(a, "咖啡");
        add(a, "美式咖啡");
        assertEquals("1 ¥22.00", cart(a));
        add(a, "柠檬茶");
        add(a, "美式咖啡");
        // One Americano costs 22.00, and 62 − 2 × 22 = 18 is the lemon tea's price.
        assertEquals("3 ¥62.00", cart(a));
        RecyclerView right = a.findViewById(R.id.rv_right);
        assertEquals("2", text(row(right, "美式咖啡"), R.id.tv_num));

        click(row(right, "美式咖啡").findViewById(R.id.iv_sub));
        // Removing one Americano gives 62 − 22 = 40 with 2 items.
        assertEquals("2 ¥40.00", cart(a));

        click(a.findViewById(R.id.rl_cart));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView inCart = popup.getContentView().findViewById(R.id.popup_recyclerview);
        settle();
        // Adding a lemon tea in the popup gives 40 + 18 = 58.
        click(row(inCart, "柠檬茶").findViewById(R.id.popup_cart_add));
        assertEquals("3 ¥58.00", cart(a));
        click(row(inCart, "美式咖啡").findViewById(R.id.popup_cart_del));
        settle();
        // Removing the last Americano gives 58 − 22 = 36 and drops its row, so one row is left in
        // the popup.
        assertEquals("2 ¥36.00", cart(a));
        assertEquals(1, inCart.getAdapter().getItemCount());
        assertEquals("2", text(row(inCart, "柠檬茶"), R.id.popup_cart_number));

        // popup_delete empties the cart. After one lemon tea is added again, its row shows 18.00,
        // the line total for a quantity of 1.
        click(popup.getContentView().findViewById(R.id.popup_delete));
        popup.dismiss();
        add(a, "柠檬茶");
        click(a.findViewById(R.id.rl_cart));
        inCart = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_recyclerview);
        settle();
        assertEquals("¥18.00", text(row(inCart, "柠檬茶"), R.id.popup_cart_price));
    }

    @Test
    public void aDishWithSpecsAsksForASpecBeforeItIsAdded() {
        OrderingActivity a = open("1", "U空间·国贸店");
        add(a, "拿铁");
        PopupWindow specs = shadowOf(app).getLatestPopupWindow();
        assertTrue(specs.isShowing());
        // A dish with specs is not put in the cart until a spec is confirmed, so the empty cart
        // still shows "- ¥0.00".
        assertEquals("- ¥0.00", cart(a));

        LinearLayout ll = specs.getContentView().findViewById(R.id.ll);
        ((RadioButton) ((RadioGroup) ll.getChildAt(1)).getChildAt(1)).setChecked(true);
        click(ll.findViewById(R.id.ll_sure));
        assertFalse(specs.isShowing());
        assertEquals("1 ¥28.00", cart(a));
        // The chosen specs of the first food in store "1"'s cart are serialized to JSON, and the
        // checked option and the other chosen value must appear while the unchecked size must not.
        String chosen = DataFactory.beanTojson(Constant.cartBeans.get("1").foods.get(0).getMenuSpacs());
        assertTrue(chosen, chosen.contains("\"大杯\"") && chosen.contains("\"热\"") && !chosen.contains("中杯"));

        add(a, "拿铁");
        // Cancelling the spec popup leaves the cart at 1 and 28.00.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_cancle));
        assertEquals("1 ¥28.00", cart(a));
    }

    @Test
    public void confirmingWithAnEmptyCartDoesNothing() {
        OrderingActivity a = open("1", "U空间·国贸店");
        View sure = a.findViewById(R.id.btn_sure);
        tap(sure);
        // With an empty cart, confirming starts nothing. With one dish it starts MyOrderActivity,
        // and after the cart is cleared it starts nothing again.
        assertNull(shadowOf(a).getNextStartedActivity());

        chooseCategory(a, "咖啡");
        add(a, "美式咖啡");
        tap(sure);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a.findViewById(R.id.rl_cart));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_delete));
        assertEquals("- ¥0.00", cart(a));
        tap(sure);
        assertNull(shadowOf(a).getNextStartedActivity());

        loginAs("1");
        // MyOrderActivity is built directly with the store extras and nothing selected. Submitting
        // shows "未选择", and the orders table is checked to hold 5 rows.
        MyOrderActivity confirm = Robolectric.buildActivity(MyOrderActivity.class, new Intent(app, MyOrderActivity.class)
                .putExtra("store_id", "1").putExtra("store_name", "U空间·国贸店").putExtra("store_logo", ""))
                .setup().get();
        click(confirm.findViewById(R.id.btn_sure));
        settle();
        assertEquals("未选择", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.table("orders").size());
    }
}
