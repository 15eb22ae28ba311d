/*
 * Checks member 1's points page and the screens it opens. open() logs in, builds the page and
 * keeps its controller so that a test can later pause and resume it. exchange() opens the coupon
 * exchange from the page. The tests cover the points log, spending points and being refused for
 * too few, keeping the single checked coupon when rows are bound again, and the QR code shown for
 * an owned coupon.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.JiFenBean;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class JiFenActivityTest extends ServerTestBase {
    /**
     * Kept so that a test can pause and resume the points page after changes made on other
     * screens.
     */
    private ActivityController<JiFenActivity> points;

    private JiFenActivity open() {
        loginOld("1");
        points = Robolectric.buildActivity(JiFenActivity.class).setup();
        settle();
        return points.get();
    }

    /** The exchange screen that the points page's exchange entry opens. */
    private JifenExchangeActivity exchange(JiFenActivity a) {
        // The exchange screen is built from the intent the entry started, because Robolectric only
        // records it.
        click(a.findViewById(R.id.ll_exchange));
        JifenExchangeActivity shop = Robolectric.buildActivity(JifenExchangeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        return shop;
    }

    private static String text(JiFenActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String decoded(PopupWindow qr) {
        // Any decoding failure, such as a code that has not been drawn yet, gives null, so waitFor
        // keeps polling instead of failing.
        try {
            return qrText(qr);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void thePointsLogListsTheEntries() {
        JiFenActivity a = open();
        // Member 1 starts with 120 points and three log entries, listed newest first.
        assertEquals("120", text(a, R.id.account));
        ListView list = a.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("到店点餐", ((JiFenBean) list.getAdapter().getItem(0)).getInfo());
    }

    @Test
    public void anExchangeCostsPointsAndIsRefusedWithoutEnough() {
        JiFenActivity a = open();
        JifenExchangeActivity shop = exchange(a);
        assertEquals(2, ((ListView) shop.findViewById(R.id.lv_jifen_exchange)).getAdapter().getCount());
        // The 100 shown is what the exchange costs: 120 points less 100 leaves the 20 checked
        // below.
        assertEquals("100", ((TextView) shop.findViewById(R.id.tv_jifen_num)).getText().toString());

        click(shop.findViewById(R.id.tv_sure));
        settle();
        assertEquals("兑换成功，可在我的优惠券中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(20L, server.find("members", "memberId", "1").get("points"));
        // A successful exchange adds a voucher row, which brings the table to four.
        assertEquals(4, server.table("my_vouchers").size());

        click(shop.findViewById(R.id.tv_sure));
        settle();
        // With 20 points left, a second exchange costing 100 is refused, and neither the points
        // nor the vouchers change.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(20L, server.find("members", "memberId", "1").get("points"));
        assertEquals(4, server.table("my_vouchers").size());

        // Resuming reloads the page, which must show the new total and the exchange as the newest
        // log entry.
        points.pause().resume();
        settle();
        assertEquals("20", text(a, R.id.account));
        assertEquals("兑换美式咖啡兑换券", ((JiFenBean) ((ListView) a.findViewById(R.id.list)).getAdapter().getItem(0)).getInfo());
    }

    @Test
    public void theChosenCouponStaysCheckedWhenTheRowsAreBoundAgain() {
        JifenExchangeActivity shop = exchange(open());
        ListView list = shop.findViewById(R.id.lv_jifen_exchange);
        // performItemClick runs the list's item click listener as a tap would, and here it chooses
        // row 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Idling the main looper lets the list lay out and bind its rows again.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb)).isChecked());
        // Choosing row 0 moves the single check to it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.cb)).isChecked());
    }

    @Test
    public void myCouponsShowAQrCode() throws Exception {
        JiFenActivity a = open();
        click(a.findViewById(R.id.ll_coupon));
        JifenCouponActivity mine = Robolectric.buildActivity(JifenCouponActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        XListView list = mine.findViewById(R.id.lv_jifen_coupon);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first coupon row comes right after the header views.
        TextView usable = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_get);
        assertEquals("点击使用", usable.getText().toString());

        click(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.content));
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        // The popup's code is drawn after the click, so its decoded text is polled until it
        // matches the expected payload.
        waitFor("the QR code", () -> "1#token1#1#usecoupon".equals(decoded(qr)));
    }
}
