/*
 * Covers the points shop for member 1, who starts with 120 points. The tests exchange the first
 * item for a voucher, check refusal when points fall short on screen or on the server, and read
 * the points and balance logs. Items are tapped through their view holders, each exchange needs
 * the positive button of a confirm dialog, and lists are read from BaseQuickAdapter data through
 * items().
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.IntegralDetailBean;
import com.pelvibex.ukongm.bean.VouchreBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class IntegralActivityTest extends ServerTestBase {
    /**
     * Logs in before building, so the shop loads member 1's points and items.
     */
    private IntegralActivity shop() {
        loginAs("1");
        IntegralActivity shop = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        settle();
        return shop;
    }

    private void exchange(IntegralActivity shop, int position) {
        RecyclerView list = shop.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns only rows that are laid out, so the position
        // must be on screen. Otherwise the call on its result throws.
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_click));
    }

    /**
     * Presses OK on the latest dialog. That dialog must be an AlertDialog or the cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The adapter is raw, so the caller's T is unchecked, and a wrong T fails only where an
     * element is used as T.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> items(Activity a, int list) {
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(list)).getAdapter()).getData();
    }

    @Test
    public void anExchangedVoucherShowsInMyVouchers() {
        IntegralActivity shop = shop();
        assertEquals("120", ((TextView) shop.findViewById(R.id.tv_num)).getText().toString());
        // Item 0 costs 100 points: 120 before and 20 after, both on screen and on the server.
        exchange(shop, 0);
        confirm();
        settle();
        assertEquals("20", ((TextView) shop.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(20L, server.find("members", "memberId", "1").get("points"));

        VoucherActivity mine = Robolectric.buildActivity(VoucherActivity.class,
                new Intent(app, VoucherActivity.class).putExtra("type", "1")).setup().get();
        settle();
        List<VouchreBean> vouchers = items(mine, R.id.recyclerView);
        // After the exchange there are two vouchers, and the exchanged one sits at index 1.
        assertEquals(2, vouchers.size());
        assertEquals("美式咖啡兑换券", vouchers.get(1).getName());
    }

    @Test
    public void anExchangeIsRefusedWithoutEnoughPoints() {
        IntegralActivity shop = shop();
        // Item 1 costs more than the 120 points shown, so it is refused with a toast and opens no
        // dialog.
        exchange(shop, 1);
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());

        // the points went elsewhere after the list was loaded: the server refuses
        server.find("members", "memberId", "1").put("points", 50L);
        exchange(shop, 0);
        confirm();
        settle();
        // Exactly one AlertDialog appears in the whole test, the confirm for item 0. Item 1 opened
        // none, and the server's refusal added none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        assertEquals(50L, server.find("members", "memberId", "1").get("points"));
        assertEquals(3, server.table("my_vouchers").size());
        // The refusal is visible in the server log, while points and the voucher table show no
        // change.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("积分不足")));
    }

    @Test
    public void pointsLogAndBalanceLogListTheirEntries() {
        IntegralActivity shop = shop();
        click(shop.findViewById(R.id.iv_integral_detail));
        Intent intent = shadowOf(shop).getNextStartedActivity();
        IntegralDetailActivity points = Robolectric.buildActivity(IntegralDetailActivity.class, intent).setup().get();
        settle();
        List<IntegralDetailBean> entries = items(points, R.id.recyclerView);
        // The points log has three entries, and the first is for ordering in the store.
        assertEquals(3, entries.size());
        assertEquals("到店点餐", entries.get(0).getInfo());

        // Built without extras, BalanceActivity shows the logged-in member's balance of 200.00.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        settle();
        assertEquals("200.00", ((TextView) balance.findViewById(R.id.tv_num)).getText().toString());
        click(balance.findViewById(R.id.tv_detail));
        intent = shadowOf(balance).getNextStartedActivity();
        IntegralDetailActivity money = Robolectric.buildActivity(IntegralDetailActivity.class, intent).setup().get();
        settle();
        // The same IntegralDetailActivity shows the balance log when it is started from the
        // balance screen. It takes the title_balance title, and each entry carries a signed amount
        // in add_integral, such as -11.50.
        assertEquals(money.getString(R.string.title_balance), ((TextView) money.findViewById(R.id.tv_title)).getText().toString());
        entries = items(money, R.id.recyclerView);
        assertEquals(2, entries.size());
        assertEquals("-11.50", entries.get(0).getAdd_integral());
    }
}
