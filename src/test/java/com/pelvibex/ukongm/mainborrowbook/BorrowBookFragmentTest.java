/*
 * Robolectric tests for the borrow-book tab of MainActivity, run against the test server and
 * payment helpers of PayTestBase. They cover paying the deposit from the balance, borrowing by
 * scanning, returning with rent due, returning by QR code through the simulated front desk, and
 * refunding the deposit. `openTab` logs a member in, moves the pager to page 1 and keeps the
 * BorrowBookFragment's view in `tab`, which every other helper reads. `scanBook` stands in for the
 * scanner by returning an ISBN as the CaptureActivity result. `confirm` checks a dialog's message
 * and presses OK.
 */
package com.pelvibex.ukongm.mainborrowbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.MainActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.mainvip.PayOrderActivity;
import com.pelvibex.ukongm.mainvip.PayTestBase;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BorrowBookFragmentTest extends PayTestBase {
    private MainActivity main;
    private View tab;

    /** The borrow tab of a new MainActivity, loaded. */
    private void openTab(String memberId) {
        loginAs(memberId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        settle();
        // If no BorrowBookFragment is attached, tab stays null and the first view lookup fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BorrowBookFragment) {
                tab = f.getView();
            }
        }
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private String historyRow(int row) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Only rows that are laid out can be found, so this reads visible history rows.
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(R.id.tv_book_name)).getText().toString();
    }

    /** Taps scan to borrow; the scanner reads the book's ISBN. */
    private void scanBook(String isbn) {
        click(tab.findViewById(R.id.tv_borrow));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's result is faked with RESULT_OK and the ISBN in the "result" extra.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", isbn));
        settle();
    }

    private void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Map<String, Object> member(String id) {
        return server.find("members", "memberId", id);
    }

    @Test
    public void theDepositPaidFromTheBalanceIsHeld() {
        openTab("1");
        // Member 1 starts with no deposit, so the first scan asks for one instead of offering the
        // loan.
        assertEquals("¥0.00", text(R.id.tv_money));
        scanBook("9787020002207");
        confirm("借阅需要交押金");
        payByBalance(shadowOf(main).getNextStartedActivity());
        typePassword("123456");

        // The ¥99 deposit is taken from the balance, which leaves 101.00, so the balance was
        // 200.00 before.
        assertEquals("¥99.00", text(R.id.tv_money));
        assertEquals("99.00", member("1").get("deposit"));
        assertEquals("101.00", member("1").get("u_balance"));
        // Scanning the same book again now leads to the loan confirmation, since the deposit is
        // held.
        scanBook("9787020002207");
        confirm("确定借阅《红楼梦》吗?");
        assertEquals("借阅成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedBookIsTheCurrentLoanAndTheEarlierOnesAreTheHistory() {
        openTab("3");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_borrow).getVisibility());
        scanBook("9787536692930");
        confirm("确定借阅《三体》吗?");

        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_have_borrow).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_borrow).getVisibility());
        assertEquals("三体", text(R.id.tv_book_name));
        // The scanned book becomes the current loan, and the earlier loan heads the history list.
        assertEquals("借阅百年孤独", historyRow(0));
    }

    @Test
    public void returningWithRentDueLeadsToPayingIt() {
        openTab("4");
        assertEquals("红楼梦", text(R.id.tv_book_name));
        click(tab.findViewById(R.id.tv_return_book));
        settle();
        ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PayOrderActivity.class.getName(), pay.intent.getComponent().getClassName());
        // A support fragment's request code carries extra bits above the low 16. Masking with
        // 0xffff recovers the 1111 that the fragment passed.
        assertEquals(1111, pay.requestCode & 0xffff);
        assertEquals(PayOrderActivity.PAY_BOOK_BORROW_MONEY, pay.intent.getIntExtra("pay_for_type", 0));
        float rent = Float.valueOf(pay.intent.getStringExtra("order_cost"));
        assertTrue(rent > 0);

        payByBalance(pay.intent);
        typePassword("123456");
        // The rent is paid from a balance of 116, and the stored balance is compared with a
        // tolerance of 0.001 because the values are floats.
        assertEquals(116 - rent, Float.valueOf((String) member("4").get("u_balance")), 0.001);
        // the rent is paid: the return goes on to the QR code
        click(tab.findViewById(R.id.tv_return_book));
        settle();
        // A second tap no longer starts a payment and shows the QR popup instead.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        qr.dismiss();
        settle();
    }

    @Test
    public void withNoRentDueTheReturnQrCodeEndsTheLoanWhenTheFrontDeskConfirms() throws Exception {
        openTab("3");
        scanBook("9787536692930");
        confirm("确定借阅《三体》吗?");
        click(tab.findViewById(R.id.tv_return_book));
        settle();
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        String code = qrText(qr);
        // The code has the form member id # token # digits # returnbook. For member 3 that is
        // "3#token3#…#returnbook".
        assertTrue(code.matches("3#token3#\\d+#returnbook"));

        // The simulated front desk can answer only after the app has connected for member 3, so
        // the test waits for that first.
        waitFor("the app at the front desk", () -> server.frontDesk.online("3"));
        assertTrue(server.frontDesk.scan(code));
        // The front desk's answer arrives asynchronously, so the toast is polled rather than read
        // once.
        waitFor("the front desk's answer", () -> "还书成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(qr.isShowing());
        Map<String, Object> loan = server.find("loans", "book_name", "三体");
        assertEquals("1", loan.get("status"));
        // A finished loan has status "1" and a non-empty end_time.
        assertFalse("".equals(loan.get("end_time")));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_have_borrow).getVisibility());
        assertEquals("借阅三体", historyRow(0));
        // After the return the app's connection for member 3 is expected to close.
        waitFor("the socket closed", () -> !server.frontDesk.online("3"));
    }

    @Test
    public void theDepositRefundIsRefusedWhileABookIsOnLoan() {
        // Member 4 has a book on loan. The refund tap must leave the deposit at 99.00 and the
        // balance at 116.00.
        openTab("4");
        click(tab.findViewById(R.id.tv_return_money));
        settle();
        assertEquals("¥99.00", text(R.id.tv_money));
        assertEquals("99.00", member("4").get("deposit"));
        assertEquals("116.00", member("4").get("u_balance"));
    }

    @Test
    public void theDepositIsRefundedToTheBalanceWithNoBookOnLoan() {
        openTab("3");
        click(tab.findViewById(R.id.tv_return_money));
        settle();
        assertEquals("押金已退回余额", ShadowToast.getTextOfLatestToast());
        // After a refund the amount shows as "¥0" without decimals, unlike the "¥0.00" a member
        // with no deposit sees.
        assertEquals("¥0", text(R.id.tv_money));
        assertEquals("0.00", member("3").get("deposit"));
        assertEquals("186.00", member("3").get("u_balance"));
    }
}
