/*
 * Checks paying from member 1's stored balance on the order screen, where typing the six-digit
 * password on the pad makes the payment, closes the pad and ends the screen. Each test logs in,
 * opens the screen through the PayTestBase helpers and then reads the test server's tables to see
 * what was charged. One test pays a food order and follows the balance page into its log. Another
 * pays a book deposit, and the last types one digit too many to show that the payment happens only
 * once.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayOrderActivityTest extends PayTestBase {

    @Test
    public void anOrderPaidFromTheBalanceIsPaidAndLogged() {
        // Member 1 starts with a balance of 200.00, which the balance label must show before
        // anything is paid.
        loginAs("1");
        PayOrderActivity a = payByBalance(forOrder("2001", "80.00"));
        assertEquals("¥200.00", ((TextView) a.findViewById(R.id.tv_balance)).getText().toString());
        // The sixth digit submits the password, so the pad is expected to have closed by itself.
        PopupWindow pad = typePassword("123456");

        assertFalse(pad.isShowing());
        assertTrue(a.isFinishing());
        assertEquals("1", server.find("orders", "order_id", "2001").get("status"));
        // 200.00 less the 80.00 order leaves 120.00.
        assertEquals("120.00", server.find("members", "memberId", "1").get("u_balance"));

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        settle();
        // Robolectric only records the started intent, so the test builds the log screen from it
        // by hand.
        click(balance.findViewById(R.id.tv_detail));
        IntegralDetailActivity log = Robolectric.buildActivity(IntegralDetailActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        settle();
        // The list is read as its visible texts in order: the first is the newest entry's title
        // and the third is its signed amount.
        List<String> rows = visibleTexts(log.findViewById(R.id.recyclerView));
        assertEquals("点餐消费", rows.get(0));
        assertEquals("-80.00", rows.get(2));
    }

    @Test
    public void theDepositPaidFromTheBalanceIsHeld() {
        loginAs("1");
        PayOrderActivity a = payByBalance(new Intent(app, PayOrderActivity.class)
                .putExtra("pay_for_type", PayOrderActivity.PAY_BOOK_MONEY).putExtra("order_cost", "99.00"));
        typePassword("123456");

        assertTrue(a.isFinishing());
        assertEquals("99.00", server.find("members", "memberId", "1").get("deposit"));
        // 200.00 less the 99.00 deposit leaves 101.00, and the 99.00 is held in the member's
        // deposit field.
        assertEquals("101.00", server.find("members", "memberId", "1").get("u_balance"));
        assertEquals("1", server.table("book_charges").get(0).get("status"));
    }

    @Test
    public void aKeyPressedAfterTheSixthDigitPaysNoSecondTime() {
        loginAs("1");
        payByBalance(new Intent(app, PayOrderActivity.class)
                .putExtra("pay_for_type", PayOrderActivity.PAY_BOOK_MONEY).putExtra("order_cost", "99.00"));
        // The seventh key comes after the payment has gone through. The balance must stay at
        // 101.00, and no second attempt may show the order-needs-no-payment toast.
        typePassword("1234567");

        assertEquals("101.00", server.find("members", "memberId", "1").get("u_balance"));
        assertFalse(ShadowToast.showedToast("订单无需支付"));
    }
}
