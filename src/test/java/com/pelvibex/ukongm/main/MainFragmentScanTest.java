/*
 * Tests the QR button on the members tab of the main activity. tapScan logs in, builds the
 * activity, taps the button and captures the request that starts the scanner. One test runs the
 * real scanner on a synthetic camera preview frame that holds a member's QR code. It checks that
 * the scanner returns the code's text and that the members tab then opens that member's page. The
 * other tests skip the camera and hand back a scanned code directly. They accept the confirm
 * dialog, then check either a stored loan or the start of a deposit payment.
 */
package com.pelvibex.ukongm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvibex.ukongm.MainActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.UserQRBean;
import com.pelvibex.ukongm.mainvip.PayOrderActivity;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class MainFragmentScanTest extends ServerTestBase {
    private MainActivity main;
    private ShadowActivity.IntentForResult toScanner;

    /** The members tab, then a tap on its QR button. */
    private void tapScan(String memberId) {
        loginAs(memberId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Takes the first fragment of the activity as the members tab.
        MainFragment members = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        click(members.getView().findViewById(R.id.iv_qr));
        toScanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        // When a support fragment starts an activity for a result, the hosting FragmentActivity
        // keeps the fragment's index in the upper 16 bits of the request code, so only the low 16
        // bits hold the code the fragment used.
        assertEquals(2000, toScanner.requestCode & 0xffff);
    }

    /** An NV21 preview frame of the camera's size with the text as a QR code (as QRCodeUtil writes it) in the middle. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes three quarters of the shorter side; for a 640x480 preview, side is 360,
        // left is 140 and top is 60.
        int side = Math.min(size.width, size.height) * 3 / 4;
        // The UTF-8 hint is needed because the encoded text can contain Chinese characters.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a full-size luma plane of width*height bytes, then interleaved chroma at
        // quarter resolution, which adds half as many bytes again (460800 bytes for 640x480).
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the image has no colour once the luma bytes below
        // are set.
        Arrays.fill(nv21, (byte) 128);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && qr.get(x - left, y - top);
                // Only the luma plane is written: 0 for a set QR module and 255 elsewhere,
                // including the white border around the square.
                nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The scanner hands its text back to the members tab. */
    private void scanned(String text) {
        // Sends the text under the same "result" extra that the scanner itself returns, as the
        // first test checks.
        shadowOf(main).receiveResult(toScanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        settle();
    }

    private void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the dialog starts the action it asks about; settle() lets that request finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aMembersQrCodeOpensTheirPage() throws Exception {
        tapScan("1");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner.intent).setup().get();
        UserQRBean code = new UserQRBean();
        code.setMember_id("2");
        code.setNickname("陈子航");
        code.setType("1");
        String json = DataFactory.beanTojson(code);
        // Reads the scanner's private camera field, so the shadow camera can pass the frame to the
        // preview callback the scanner registered.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, json));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(json, shadowOf(scanner).getResultIntent().getStringExtra("result"));

        // Hands the scanner's own result code and intent back to the members tab.
        shadowOf(main).receiveResult(toScanner.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("member_id"));
    }

    @Test
    public void aBookIsBorrowedAfterTheConfirmWhenADepositIsHeld() {
        tapScan("2");
        scanned("9787536692930");
        confirm("确定借阅《三体》吗?");
        assertEquals("借阅成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> loan = server.find("loans", "member_id", "2");
        assertEquals("三体", loan.get("book_name"));
        // The new loan is stored with an empty end_time.
        assertEquals("", loan.get("end_time"));
    }

    @Test
    public void aBookScanWithNoDepositLeadsToTheDepositPayment() {
        tapScan("1");
        scanned("9787020002207");
        confirm("借阅需要交押金");
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("pay_for_type", 0));
        assertEquals("99.00", pay.getStringExtra("order_cost"));
        // Member 1 gets no loan; the scan leads only to the payment screen.
        assertNull(server.find("loans", "member_id", "1"));
    }
}
