/*
 * Each test exercises one refusal of a balance payment: a wrong password, a member without a pay
 * password, and a balance below the cost. In every case the server's order stays at status 0, and
 * no screen advances past the refusal.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ways a payment from the balance is refused. */
public class PayOrderErrorsTest extends PayTestBase {

    @Test
    public void aWrongPayPasswordIsRefused() {
        loginAs("1");
        PayOrderActivity a = payByBalance(forOrder("2001", "80.00"));
        PopupWindow pad = typePassword("111111");

        // After a wrong password the pad stays open with tv1 cleared for a retry, and the balance
        // remains 200.00.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(pad.isShowing());
        assertEquals("", ((TextView) pad.getContentView().findViewById(R.id.tv1)).getText().toString());
        assertFalse(a.isFinishing());
        assertEquals("0", server.find("orders", "order_id", "2001").get("status"));
        assertEquals("200.00", server.find("members", "memberId", "1").get("u_balance"));
    }

    @Test
    public void withNoPayPasswordItLeadsToSettingOne() {
        // Member 2 has no pay password, so tapping pay opens a dialog, and its positive button
        // starts ResetPwdActivity.
        loginAs("2");
        PayOrderActivity a = payByBalance(forOrder("2005", "30.00"));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(ResetPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", server.find("orders", "order_id", "2005").get("status"));
    }

    @Test
    public void aBalanceShortOfTheCostIsRefusedBeforeThePassword() {
        // The server balance is lowered to 50.00, below the 80.00 cost, before login.
        server.find("members", "memberId", "1").put("u_balance", "50.00");
        loginAs("1");
        payByBalance(forOrder("2001", "80.00"));

        // The shortfall is caught before any password is asked for.
        assertEquals(app.getString(R.string.no_balance), ShadowToast.getTextOfLatestToast());
        // The latest popup may be null or some other kind; both fail instanceof. So this only
        // shows that no password pad came up.
        assertFalse(shadowOf(app).getLatestPopupWindow() instanceof com.pelvibex.ukongm.wight.KeyboardPopue);
        assertEquals("0", server.find("orders", "order_id", "2001").get("status"));
    }
}
