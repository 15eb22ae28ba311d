/*
 * Checks that the app reconnects to the front desk after the connection is dropped. It opens the
 * same voucher QR popup as member 2 and waits until the front desk sees the app. It then drops the
 * app and advances the main looper in 30-second steps until the app is back. Finally it scans the
 * QR text and checks that the popup closes, which proves the new link carries the answer.
 */
package com.pelvibex.ukongm.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.mainvip.VoucherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SocketServiceTest extends ServerTestBase {

    @Test
    public void reconnectsWhenTheFrontDeskDropsTheConnection() throws Exception {
        loginAs("2");
        VoucherActivity mine = Robolectric.buildActivity(VoucherActivity.class,
                new Intent(app, VoucherActivity.class).putExtra("type", "1")).setup().get();
        settle();
        click(((RecyclerView) mine.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView);
        settle();
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        waitFor("the app at the front desk", () -> server.frontDesk.online("2"));

        server.frontDesk.drop("2");
        assertFalse(server.frontDesk.online("2"));
        // a heartbeat every 30 s finds the connection gone
        for (int beat = 0; beat < 3 && !server.frontDesk.online("2"); beat++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // This real pause gives the socket work, which does not run on the main looper, time
            // to reconnect before the next check.
            Thread.sleep(500);
        }
        waitFor("the app back at the front desk", () -> server.frontDesk.online("2"));

        assertTrue(server.frontDesk.scan(qrText(qr)));
        waitFor("the front desk's answer", () -> "使用完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(qr.isShowing());
    }
}
