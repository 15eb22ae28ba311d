/*
 * Shared steps for the payment tests. forOrder builds the intent for paying an order. payByBalance
 * starts PayOrderActivity, picks the balance and taps pay. typePassword enters digits on the
 * KeyboardPopue that pay brings up. typePassword must follow a payByBalance that reached the
 * password step, since it asserts that the pad is showing.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.wight.KeyboardPopue;

import org.robolectric.Robolectric;

/** Opens PayOrderActivity as its callers do and types on the pay password pad. */
public abstract class PayTestBase extends ServerTestBase {

    /**
     * Marks the payment as PAY_ORDER; the deposit test builds its own intent with PAY_BOOK_MONEY
     * instead.
     */
    protected Intent forOrder(String orderId, String cost) {
        return new Intent(app, PayOrderActivity.class).putExtra("order_id", orderId)
                .putExtra("order_cost", cost).putExtra("pay_for_type", PayOrderActivity.PAY_ORDER);
    }

    /** Chooses the balance and taps pay. */
    protected PayOrderActivity payByBalance(Intent intent) {
        PayOrderActivity a = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        settle();
        click(a.findViewById(R.id.cb_balance));
        click(a.findViewById(R.id.tv_sure));
        settle();
        return a;
    }

    /** Types a pay password on the pad that is up. */
    protected PopupWindow typePassword(String digits) {
        PopupWindow pad = shadowOf(app).getLatestPopupWindow();
        // Fails at once if pay ended early, for example on a toast or a dialog, instead of showing
        // the pad.
        assertTrue(pad instanceof KeyboardPopue && pad.isShowing());
        GridView keys = pad.getContentView().findViewById(R.id.gv);
        for (char c : digits.toCharArray()) {
            // Zero is a separate tv0 view outside the grid. Digits 1–9 are grid items at position
            // c − '1', so '1' is item 0 and '9' is item 8.
            if (c == '0') {
                pad.getContentView().findViewById(R.id.tv0).performClick();
            } else {
                keys.performItemClick(null, c - '1', 0);
            }
        }
        // Lets any request started by the typed password finish before the caller asserts.
        settle();
        return pad;
    }
}
