/*
 * Robolectric tests of the password-change screen against the test server. A helper logs member 1
 * in by phone and password on the login screen. Another fills the old, new and repeated password
 * fields and submits. Each test then reads the dialog the screen shows and the password stored in
 * the server's members row. After a successful change, the old password must fail to log in and
 * the new one must succeed.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvibex.ukongm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePassActivityTest extends OldAccountTestBase {

    /** Logs member 1 in on the login screen; the screen it goes on to, or null. */
    private Intent login(String password) {
        // A fresh login screen is built for each call, so its started-activity queue holds only
        // what this login triggers.
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_number)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_pwd)).setText(password);
        // The result is read only after settle(), so the login reply has been handled before the
        // next started screen is checked.
        click(a.findViewById(R.id.iv_login));
        settle();
        // Null when the login is refused, because no screen is started then; the first test's
        // assertNull after the change relies on this.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the screen itself rather than an intent, so tests can read its dialog or the
     * activity it starts next.
     */
    private ChangePassActivity change(String old, String first, String second) {
        ChangePassActivity a = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.changepass_old)).setText(old);
        ((EditText) a.findViewById(R.id.changepass_one)).setText(first);
        ((EditText) a.findViewById(R.id.changepass_two)).setText(second);
        click(a.findViewById(R.id.change_off_next));
        settle();
        return a;
    }

    @Test
    public void theRightOldPasswordLetsTheNewOneLogIn() {
        // Only the logged-in state matters here; the change screen submits for the member this
        // login set, and the returned intent is ignored.
        login("ukong123");
        ChangePassActivity a = change("ukong123", "latte2026", "latte2026");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("密码修改成功"));
        // The server row already holds the new password before the dialog is dismissed.
        assertEquals("latte2026", server.find("members", "memberId", "1").get("password"));
        tapDialog("确认");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The same helper, called twice after the change, checks both passwords against the
        // updated server row.
        assertNull(login("ukong123"));
        assertEquals(MainActivity.class.getName(), login("latte2026").getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        login("ukong123");
        change("ukong999", "latte2026", "latte2026");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("旧密码不正确"));
        assertEquals("ukong123", server.find("members", "memberId", "1").get("password"));
    }
}
