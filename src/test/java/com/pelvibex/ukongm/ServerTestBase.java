package com.pelvibex.ukongm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.LoginUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.UserManage;
import com.zhy.http.okhttp.OkHttpUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import billing.BillingStandIn;
import okhttp3.Dispatcher;
import stubserver.Json;
import stubserver.StubServer;

/** Starts the stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, "stubs/server/seed.json", "target/stub-server.log");
        System.setProperty("ukongm.server", server.url());
        app = RuntimeEnvironment.getApplication();
        LoginUtil.instance = null;
        UserManage.getInstance().lognOut();
        Constant.user = null;
        BillingStandIn.setPaid(false);
        // ButterKnife drops a click that follows another before the looper ran; a test ended
        // before that would leave clicks off for the next one
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Taps a view and lets the main looper run, as between two real taps. */
    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ukongm.server");
    }

    /** Runs the main looper until cond holds: the answers come back on okhttp's threads. */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every request in flight finish and its answer reach the screen, and so on. */
    protected void settle() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            waitFor("the server's answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Stores a seeded member as the logged-in user, as the app does after a login. */
    protected User loginAs(String memberId) {
        Map<String, Object> m = server.find("members", "memberId", memberId);
        User user = DataFactory.jsonToBean(Json.write(m), User.class);
        UserManage.getInstance().saveUser(app, user);
        return user;
    }

    /** What the QR code in a popup of QRCodeUtil says, as the front desk's scanner reads it. */
    protected static String qrText(PopupWindow popup) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // a drawn code is pure: no need to find it in a photo
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Makes a seeded member the older screens' logged-in user, as their login does. */
    protected User loginOld(String memberId) {
        User user = loginAs(memberId);
        user.setId(memberId);
        Constant.user = user;
        // the older screens go back to their login without the phone their login stores
        SharedPrefsUtil.putValue(app, "phone", user.getMobile());
        return user;
    }

    /** The view in root that shows text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every visible text in root, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The last SMS code the server logged for mobile, or null. */
    protected String smsCode(String mobile) {
        String code = null;
        List<String> log = server.log();
        for (String line : log) {
            if (line.startsWith("SMS code for " + mobile + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }
}
