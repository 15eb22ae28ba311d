/*
 * Robolectric tests that drive the food tab through its views: the store tabs, the specials and
 * category list on the first page, the sale grid on the second page, a category's dish list, and
 * the cart count and total as dishes are added in the fragment, the cart popup and the category
 * activity. The tests rely on the inherited helpers and on the inherited `main` activity. `rows`
 * reads a list's rows as "name price" strings. `openCategory` taps a category, checks that the
 * started intent targets FoodItemActivity, and builds that activity from the same intent so it
 * receives the same extras.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.SaleBean;
import com.pelvibex.ukongm.ui.FoodItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoodFragmentTest extends FoodTestBase {

    /** The rows of a list as name and price. */
    private static List<String> rows(ListView list, int name, int price) {
        // A list with header views wraps its adapter. Unwrapping it keeps headers out of the count
        // and makes position 0 the first data row.
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView inflates a new row for each position, so each row is read
            // fresh and is not tied to the list on screen.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, name) + " " + text(row, price));
        }
        return rows;
    }

    private FoodItemActivity openCategory(FoodFragment food, int position) {
        tapItem((RecyclerView) food.getView().findViewById(R.id.first_recyclerview), position);
        // getNextStartedActivity removes the intent from main's queue, so each category tap is
        // matched with exactly one started activity.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodItemActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs the activity through create, start and resume. settle() then lets its
        // loading finish before the views are read.
        ActivityController<FoodItemActivity> item = Robolectric.buildActivity(FoodItemActivity.class, open).setup();
        settle();
        return item.get();
    }

    @Test
    public void theOrderingTabListsTheStoresSpecialsAndCategoriesAndACategoryItsDishes() {
        FoodFragment food = openFoodTab();
        TabLayout stores = page(NewFoodFragment.class).getView().findViewById(R.id.tablayout);
        assertEquals("U空间·国贸店", stores.getTabAt(0).getText());
        assertEquals("U空间·静安店", stores.getTabAt(1).getText());
        assertEquals(3, stores.getTabCount());
        assertEquals("U空间·西湖店", stores.getTabAt(2).getText());

        View first = food.getView();
        // Both prices are joined with a space so one assertion covers the first two specials.
        assertEquals("￥28 ￥58", text(first, R.id.tv_food_1_price1) + " " + text(first, R.id.tv_food_2_price1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.add_food_2).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.add_food_3).getVisibility());
        RecyclerView types = first.findViewById(R.id.first_recyclerview);
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("轻食", text(types.getLayoutManager().findViewByPosition(1), R.id.tv));

        View second = page(FoodTwoFragment.class).getView();
        GridView sales = second.findViewById(R.id.gridView);
        assertEquals("提拉米苏", ((SaleBean) sales.getAdapter().getItem(0)).getName());
        assertEquals(2, ((RecyclerView) second.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        FoodItemActivity category = openCategory(food, 1);
        assertEquals("轻食", text(category.getWindow().getDecorView(), R.id.food_item_title));
        assertEquals(Arrays.asList("三明治 26", "意面 38", "薯条 15"),
                rows((ListView) category.findViewById(R.id.food_list), R.id.food_detail_name, R.id.food_detail_price));
    }

    @Test
    public void addingDishesUpdatesTheCartCountAndTotal() {
        FoodFragment food = openFoodTab();
        View bar = food.getView();
        // Two lattes at ￥28 and one set at ￥58 (the prices checked in the first test) give 3 items
        // and 28 + 28 + 58 = 114.
        click(bar.findViewById(R.id.add_food_1));
        click(bar.findViewById(R.id.add_food_1));
        click(bar.findViewById(R.id.add_food_2));
        assertEquals("3 ¥114", cart(bar));

        click(bar.findViewById(R.id.food_cart));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView inCart = popup.getContentView().findViewById(R.id.popup_listview);
        // Cart rows show each line's total, so the two lattes appear as 2 × 28 = 56.
        assertEquals(Arrays.asList("拿铁 56", "下午茶套餐 58"), rows(inCart, R.id.popup_cart_food_name, R.id.popup_cart_price));
        // A fresh row view is inflated for each button. Adding a set (+58) and removing a latte
        // (−28) keeps the count at 3 and moves the total from 114 to 144.
        click(inCart.getAdapter().getView(1, null, inCart).findViewById(R.id.popup_cart_add));
        click(inCart.getAdapter().getView(0, null, inCart).findViewById(R.id.popup_cart_del));
        assertEquals("3 ¥144", cart(bar));
        popup.dismiss();

        FoodItemActivity category = openCategory(food, 1);
        View categoryBar = category.getWindow().getDecorView();
        // The category activity opens with the cart already at 3 and 144, so the cart outlives the
        // fragment's activity.
        assertEquals("3 ¥144", cart(categoryBar));
        ListView dishes = category.findViewById(R.id.food_list);
        // The first dish of the category is the ￥26 item, so the total becomes 144 + 26 = 170.
        // This screen formats it with a decimal part.
        click(((HeaderViewListAdapter) dishes.getAdapter()).getWrappedAdapter().getView(0, null, dishes).findViewById(R.id.food_detail_add));
        assertEquals("4 ¥170.0", cart(categoryBar));

        category.onBackPressed();
        // The category was also started for a result. Its result intent is handed back to main by
        // hand, and only after that does the fragment's bar show the new count and total.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(category).getResultIntent());
        assertEquals("4 ¥170.0", cart(bar));
    }

    @Test
    public void theSecondStoresCartPopupChangesItsCountAndTotal() {
        openFoodTab();
        View second = page(FoodTwoFragment.class).getView();
        GridView sales = second.findViewById(R.id.gridView);
        // The same row view is kept for every later click, so repeated taps on it all reach one
        // adapter row.
        View tiramisu = sales.getAdapter().getView(0, null, sales);
        click(tiramisu.findViewById(R.id.add_food));
        click(tiramisu.findViewById(R.id.add_food));
        // Two taps at ￥32 each give 2 and 64. One more gives 3 and 96, and two removals bring it
        // to 1 and 32.
        assertEquals("2 ¥64", cart(second));

        click(second.findViewById(R.id.food_cart));
        ListView inCart = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listview);
        View row = inCart.getAdapter().getView(0, null, inCart);
        click(row.findViewById(R.id.popup_cart_add));
        assertEquals("3 ¥96", cart(second));
        click(row.findViewById(R.id.popup_cart_del));
        click(row.findViewById(R.id.popup_cart_del));
        assertEquals("1 ¥32", cart(second));
    }
}
