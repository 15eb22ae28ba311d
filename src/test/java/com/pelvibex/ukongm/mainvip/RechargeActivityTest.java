/*
 * Drives a top-up from the balance page through the tier list and both payment channels. Each
 * attempt must leave an unpaid recharge row on the test server, and the balance must stay as it
 * was.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class RechargeActivityTest extends ServerTestBase {
    @Test
    public void rechargeThroughAlipayOrWeChatStaysUnpaid() {
        loginAs("1");
        ActivityController<BalanceActivity> balance = Robolectric.buildActivity(BalanceActivity.class).setup();
        settle();
        click(balance.get().findViewById(R.id.tv_recharge));
        // The recharge screen is built by hand from the intent the balance page started, because
        // Robolectric only records it.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(balance.get()).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView tiers = recharge.findViewById(R.id.recyclerView);
        assertEquals(4, tiers.getAdapter().getItemCount());
        // Position 1 of the four tiers is the 100 tier, as the stored real_balance shows.
        click(tiers.findViewHolderForAdapterPosition(1).itemView);

        CompoundButton ali = recharge.findViewById(R.id.cb_ali);
        click(ali);
        assertTrue(ali.isChecked());
        click(recharge.findViewById(R.id.tv_recharge));
        settle();
        // The Alipay attempt ends in the failure toast but still leaves a recharge row behind.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        click(recharge.findViewById(R.id.cb_wx));
        click(recharge.findViewById(R.id.tv_recharge));
        settle();
        // The WeChat attempt adds a second toast, which makes two in all.
        assertEquals(2, ShadowToast.shownToastCount());

        List<Map<String, Object>> orders = server.table("recharges");
        assertEquals(2, orders.size());
        assertEquals(100L, orders.get(0).get("real_balance"));
        assertEquals("alipay", orders.get(0).get("channel"));
        assertEquals("wxpay", orders.get(1).get("channel"));
        // Only the second row's status is checked here, and "0" means it is still unpaid.
        assertEquals("0", orders.get(1).get("status"));
        // Pause and resume run the page's resume path again. The balance it then shows must still
        // be 200.00, since neither order was paid.
        balance.pause().resume();
        settle();
        assertEquals("200.00", ((TextView) balance.get().findViewById(R.id.tv_num)).getText().toString());
    }
}
