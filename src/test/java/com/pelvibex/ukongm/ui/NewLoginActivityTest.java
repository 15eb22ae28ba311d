/*
 * Robolectric tests of the login screen. A helper types a phone and password and taps login. The
 * right password starts MainActivity, sets member 1 as the current user and saves the phone and
 * password in shared preferences. A wrong password starts nothing, leaves the current user null
 * and shows the server's message in a dialog.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewLoginActivityTest extends OldAccountTestBase {

    /**
     * The screen is returned, not an intent, so each test can check both the started activity and
     * the dialogs.
     */
    private NewLoginActivity login(String phone, String password) {
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_number)).setText(phone);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(password);
        click(a.findViewById(R.id.iv_login));
        settle();
        return a;
    }

    @Test
    public void rightPasswordReachesMain() {
        NewLoginActivity a = login("13800000001", "ukong123");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", Constant.user.getId());
        // Both the phone and the password are stored under "phone" and "pass"; the "" passed in is
        // only the default if a key is missing.
        assertEquals("13800000001", SharedPrefsUtil.getValue(app, "phone", ""));
        assertEquals("ukong123", SharedPrefsUtil.getValue(app, "pass", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // "ukong124" differs from the right password by one character, so only the password check
        // refuses it.
        NewLoginActivity a = login("13800000001", "ukong124");
        assertNull(shadowOf(a).getNextStartedActivity());
        // Constant.user stays null when the login is refused.
        assertNull(Constant.user);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("账号密码错误"));
    }
}
