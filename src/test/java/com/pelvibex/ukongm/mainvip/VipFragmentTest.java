/*
 * Exercises the VIP tab of the main activity and the screens it opens, for member 1. tab() builds
 * the main activity, keeps it in the main field and returns the VIP fragment's view. tap() uses
 * that activity to check which screen a view starts, so tab() must run first. The tests cover the
 * figures on the tab, the daily sign-in, the progress bar on the level page and decoding the
 * member QR code with ZXing.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvibex.ukongm.MainActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.utils.UserManage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class VipFragmentTest extends ServerTestBase {
    /**
     * Set by tab() and read by tap(), so tap() works only after tab() has built the activity.
     */
    private MainActivity main;

    private View tab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The tab is found by its type among the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VipFragment) {
                return f.getView();
            }
        }
        // Reaching here means that the main activity added no VipFragment.
        throw new AssertionError("no VipFragment tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent tap(View root, int id, Class<?> opens) {
        click(root.findViewById(id));
        // Robolectric records started activities without launching them, so the intent is returned
        // for the test to build its target.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void tabShowsPointsBalanceLevelAndVoucherCount() {
        loginAs("1");
        View tab = tab();
        assertEquals("120", text(tab, R.id.tv_integral));
        assertEquals("200.00", text(tab, R.id.tv_balance));
        // Member 1 holds one voucher, shown with the 张 counter.
        assertEquals("1张", text(tab, R.id.tv_discounts));
        ImageView level = tab.findViewById(R.id.iv_lv);
        // The level icon is identified by the resource id that the shadow recorded when the
        // drawable was created.
        assertEquals(R.mipmap.ic_level1, shadowOf(level.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signInShowsThePointsGainedAndASecondSignInIsRefused() {
        loginAs("1");
        View tab = tab();
        click(tab.findViewById(R.id.tv_signin));
        settle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup shows the gain, and the stored points move from 120 to 125.
        assertEquals("+5", ((TextView) popup.getContentView().findViewById(R.id.tv_num)).getText().toString());
        assertEquals(125L, server.find("members", "memberId", "1").get("points"));
        click(popup.getContentView().findViewById(R.id.iv_close));
        assertFalse(popup.isShowing());

        click(tab.findViewById(R.id.tv_signin));
        settle();
        // A refused second sign-in shows no new popup: the latest popup is still the closed first
        // one, and the points stay at 125.
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
        assertFalse(popup.isShowing());
        assertEquals(125L, server.find("members", "memberId", "1").get("points"));
    }

    @Test
    public void levelShowsProgressToTheNextLevel() {
        loginAs("1");
        Intent intent = tap(tab(), R.id.iv_lv, LevelActivity.class);
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
        settle();
        assertEquals("距下一等级还需80经验值", text(level.getWindow().getDecorView(), R.id.tv_difference));
        View bar = level.findViewById(R.id.iv_press_bg);
        // A zero width would make the expected fill 0 as well, so the bar has to have been laid
        // out.
        assertTrue(bar.getWidth() > 0);
        // The fill is the bar's width scaled by 120 out of 2000. With a 400 px bar that is (int)
        // (400 * 120 / 2000) = 24 px.
        assertEquals((int) (bar.getWidth() * 120f / 2000), level.findViewById(R.id.iv_press).getLayoutParams().width);
    }

    @Test
    public void myQrCodeDecodesToMyMemberId() throws Exception {
        User me = loginAs("1");
        // an avatar this machine holds: Glide fetches avatars itself, and the code is drawn round it
        me.setHeaderpic(new File("src/main/res/mipmap-xhdpi/ic_launcher.png").toURI().toString());
        UserManage.getInstance().saveUser(app, me);
        Intent intent = tap(tab(), R.id.iv_qrcode, QrCodeActivity.class);
        QrCodeActivity page = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        assertEquals("北京", text(page.findViewById(R.id.tv_city).getRootView(), R.id.tv_city));
        ImageView code = page.findViewById(R.id.iv_qrcode);
        // The code image arrives after the page is set up, so the test polls until the view holds
        // a drawable.
        waitFor("the QR code", () -> code.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied out row by row, with its width as the row stride,
        // for ZXing to read.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white, and QRCodeReader throws if it
        // finds no code, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The payload is JSON, and its member_id must be the logged-in member's id.
        assertEquals("1", new JSONObject(text).getString("member_id"));
    }
}
