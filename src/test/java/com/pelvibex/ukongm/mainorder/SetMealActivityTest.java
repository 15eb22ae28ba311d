/*
 * Drives the set-meal flow end to end. The set meal's select button on the ordering screen starts
 * SetMealActivity, where each group caps how many parts may be chosen. The confirmed choice lands
 * in the shared cart for store "1", and after checkout it lands in the order the server records.
 * Both helpers find a group row by its title and then work inside that row's views, so they need
 * the group list laid out by settle() first.
 */
package com.pelvibex.ukongm.mainorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartBean;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetMealActivityTest extends OrderingTestBase {

    /** Taps the plus of a part in a group of the set meal. */
    private void addPart(SetMealActivity m, String group, String part) {
        // The parts of a group are pages of a ViewPager inside that group's row. Only pages that
        // are currently attached as children are searched.
        ViewPager pages = row(m.findViewById(R.id.recyclerView), group).findViewById(R.id.vp);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (part.equals(text(pages.getChildAt(i), R.id.tv_name))) {
                click(pages.getChildAt(i).findViewById(R.id.iv_add));
                settle();
                return;
            }
        }
        // Failing here keeps a misspelt part name from passing as a tap that did nothing.
        throw new AssertionError("no part " + part);
    }

    private String chosen(SetMealActivity m, String group) {
        // Reads the selected-count label of the group's row.
        return text(row(m.findViewById(R.id.recyclerView), group), R.id.tv_seclec_num);
    }

    @Test
    public void aSetMealAsksForItsPartsWithinTheLimits() {
        loginAs("1");
        OrderingActivity a = open("1", "U空间·国贸店");
        click(row(a.findViewById(R.id.rv_right), "下午茶套餐").findViewById(R.id.tv_to_slc));
        settle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SetMealActivity.class.getName(), started.getComponent().getClassName());
        SetMealActivity m = Robolectric.buildActivity(SetMealActivity.class, started).setup().get();
        settle();
        RecyclerView groups = m.findViewById(R.id.recyclerView);
        assertEquals("下午茶套餐", text(m.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("2", text(row(groups, "饮品"), R.id.tv_max_num));
        // The snack group already reads 1 before any tap, and that part later shows up in the
        // saved parts list.
        assertEquals("1", chosen(m, "小食"));

        // Taken before confirming, so the later checks see the cart entry that the confirm
        // updates.
        CartBean cart = Constant.cartBeans.get("1");
        click(m.findViewById(R.id.btn_sure));
        // Confirming while the main course count is 0 is refused with a count-error toast.
        assertEquals("主食选择数量错误", ShadowToast.getTextOfLatestToast());
        addPart(m, "主食", "意面");
        addPart(m, "主食", "三明治");
        // The main course takes one part, so the second tap is refused with a "full" toast and the
        // count stays 1. This keeps the sandwich out of the order.
        assertEquals("主食数量以满", ShadowToast.getTextOfLatestToast());
        assertEquals("1", chosen(m, "主食"));
        addPart(m, "饮品", "美式咖啡");
        click(m.findViewById(R.id.btn_sure));
        assertEquals("饮品选择数量错误", ShadowToast.getTextOfLatestToast());
        // A refused confirm leaves the cart untouched.
        assertEquals(0, cart.allNum);
        addPart(m, "饮品", "柠檬茶");
        addPart(m, "饮品", "美式咖啡");
        // Drinks cap at 2, as the max label showed. Coffee plus tea fill the group, so a second
        // coffee is refused.
        assertEquals("饮品数量以满", ShadowToast.getTextOfLatestToast());

        click(m.findViewById(R.id.btn_sure));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, cart.allNum);
        // One set meal is in the cart, for a total of 58.00; the 0.001 delta absorbs double
        // rounding.
        assertEquals(58.0, cart.allCost, 0.001);
        String parts = DataFactory.beanTojson(cart.foods.get(0).getMenuSpacs());
        // The regex fixes the order of the parts in the serialised list and rejects the refused
        // sandwich.
        assertTrue(parts, parts.matches(".*意面.*美式咖啡.*柠檬茶.*薯条.*") && !parts.contains("三明治"));

        // Pausing and resuming the ordering screen makes its cart bar show the count and total
        // from the cart.
        ordering.pause().resume();
        assertEquals("1 ¥58.00", cart(a));
        click(a.findViewById(R.id.btn_sure));
        MyOrderActivity confirm = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) confirm.findViewById(R.id.et_desk)).setText("B2");
        click(confirm.findViewById(R.id.btn_sure));
        settle();
        // The server keeps the set meal with its four parts nested under link_menu, each with num
        // 1.
        assertEquals("[{name=下午茶套餐, num=1, sum_cost=58.00, link_menu=[{name=意面, num=1}, {name=美式咖啡, num=1},"
                + " {name=柠檬茶, num=1}, {name=薯条, num=1}]}]", server.table("orders").get(0).get("order_list").toString());
    }
}
