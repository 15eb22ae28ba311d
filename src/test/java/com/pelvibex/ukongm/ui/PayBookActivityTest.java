/*
 * A Robolectric test of paying book rent. Member 4 is logged in and the pay screen shows the book
 * and its rent. Alipay is chosen and the pay button tapped. The test expects a "支付失败" toast and
 * the screen to stay open. It also expects a server charge of kind "rent" with the shown amount
 * and status "0", while the loan's rent_paid stays "0.00".
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PayBookActivityTest extends ServerTestBase {

    @Test
    public void rentPaidThroughAlipayStaysUnpaid() {
        // Member 4 is the one whose loan of this book the pay screen shows.
        loginOld("4");
        PayBookActivity pay = Robolectric.buildActivity(PayBookActivity.class).setup().get();
        settle();
        assertEquals("红楼梦", ((TextView) pay.findViewById(R.id.tv_book_name)).getText().toString());
        // substring(1) drops the first character of the shown amount, so rent can be compared with
        // the charge's money.
        String rent = ((TextView) pay.findViewById(R.id.tv_money)).getText().toString().substring(1);

        // Alipay must be chosen before tapping pay, so the charge is made through it.
        click(pay.findViewById(R.id.pay_for_zhifubao));
        click(pay.findViewById(R.id.tv_pay));
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // The charge row exists even though payment failed, and it holds the shown rent with
        // status "0".
        Map<String, Object> charge = server.table("book_charges").get(0);
        assertEquals("rent", charge.get("kind"));
        assertEquals(rent, charge.get("money"));
        assertEquals("0", charge.get("status"));
        // Loan 2's rent_paid stays "0.00", so the failed payment leaves the rent unpaid.
        assertEquals("0.00", server.find("loans", "id", "2").get("rent_paid"));
    }
}
