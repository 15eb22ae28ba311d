/*
 * Follows an in-store voucher from the list to its use. Member 2 opens the vouchers of type "1",
 * taps the first one and gets a popup with its QR text. Once the app is connected to the front
 * desk, the front desk scans that text. The app then toasts completion and closes the popup,
 * voucher row 3 is marked used, and a second scan of the same text is refused.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VoucherActivityTest extends ServerTestBase {

    @Test
    public void anInStoreVoucherShowsItsQrCodeAndIsUsedWhenTheFrontDeskConfirms() throws Exception {
        loginAs("2");
        VoucherActivity mine = Robolectric.buildActivity(VoucherActivity.class,
                new Intent(app, VoucherActivity.class).putExtra("type", "1")).setup().get();
        settle();
        click(((RecyclerView) mine.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView);
        settle();
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        assertEquals("2#token2#3#usecoupon", qrText(qr));

        // A scan only reaches the app after the app's connection to the front desk is up, so the
        // test waits for that connection first.
        waitFor("the app at the front desk", () -> server.frontDesk.online("2"));
        assertTrue(server.frontDesk.scan(qrText(qr)));
        waitFor("the front desk's answer", () -> "使用完成".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(qr.isShowing());
        assertEquals("1", server.find("my_vouchers", "id", "3").get("status"));
        assertFalse(server.frontDesk.scan(qrText(qr)));
    }
}
