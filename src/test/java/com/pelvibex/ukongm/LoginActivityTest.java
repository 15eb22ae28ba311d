/*
 * Robolectric tests of the SMS-code login against the StubServer set up by ServerTestBase. They
 * cover phone validation and the resend countdown, a good code that stores the user so a later
 * StartActivity skips login, a wrong code that stores nothing, and bind-phone logging in with a
 * third-party type. Codes are read from the server's log through smsCode once the get-code button
 * is tapped. waitFor and settle run the main looper while okhttp's answers arrive on other
 * threads.
 */
package com.pelvibex.ukongm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.UserManage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoginActivityTest extends ServerTestBase {
    /**
     * One mobile number is shared by every test; smsCode looks up the codes the server logged for
     * it.
     */
    private static final String PHONE = "13912345678";

    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The phone goes in the field with id email and the code in the field with id password.
     */
    private void type(LoginActivity a, String phone, String code) {
        ((EditText) a.findViewById(R.id.email)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(code);
    }

    @Test
    public void askForCodeChecksThePhoneThenStartsTheCountdown() {
        LoginActivity a = start();
        EditText phone = a.findViewById(R.id.email);
        Button button = a.findViewById(R.id.btn_get_code);

        // An empty phone gives the phone_null error, and a five-digit one gives
        // error_invalid_email.
        click(button);
        assertEquals(a.getString(R.string.phone_null), phone.getError().toString());
        type(a, "12345", "");
        click(button);
        assertEquals(a.getString(R.string.error_invalid_email), phone.getError().toString());

        type(a, PHONE, "");
        click(button);
        waitFor("the SMS code", () -> smsCode(PHONE) != null);
        // The button reads 60 once the code request has come back, and it stays unclickable while
        // counting down.
        waitFor("the countdown", () -> "60".equals(button.getText().toString()));
        assertFalse(button.isClickable());
        // Moving the looper clock past 60 seconds lets the countdown run out, so the button's
        // label goes back to action_get_code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.action_get_code), button.getText().toString());
    }

    @Test
    public void rightCodeLogsInAndALaterStartSkipsTheLogin() {
        LoginActivity a = start();
        type(a, PHONE, "");
        click(a.findViewById(R.id.btn_get_code));
        waitFor("the SMS code", () -> smsCode(PHONE) != null);
        type(a, PHONE, smsCode(PHONE));
        click(a.findViewById(R.id.email_sign_in_button));
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        waitFor("MainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, UserManage.getInstance().getUser().getMobile());
        assertNotNull(server.find("members", "mobile", PHONE));
        // A phone login stores -1 as login_type; the bind-phone test below expects 2.
        assertEquals(-1, SharedPrefsUtil.getValue(app, "login_type", 0));

        // After lognOut, building StartActivity and idling past its delay must still lead to
        // MainActivity with the same mobile as the user.
        UserManage.getInstance().lognOut();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, UserManage.getInstance().getUser().getMobile());
    }

    @Test
    public void wrongCodeStaysOnLogin() {
        LoginActivity a = start();
        type(a, PHONE, "");
        click(a.findViewById(R.id.btn_get_code));
        waitFor("the SMS code", () -> smsCode(PHONE) != null);
        // The wrong code is chosen to differ from the logged one: 000000, or 111111 when the real
        // code happens to be 000000.
        String wrong = smsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(a, PHONE, wrong);
        click(a.findViewById(R.id.email_sign_in_button));
        // settle waits until okhttp has no call running or queued, so the rejected login's answer
        // is handled before the asserts run.
        settle();

        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // With no user stored, the user pref reads a single space.
        assertEquals(" ", SharedPrefsUtil.getValue(app, "user", ""));
        assertNull(server.find("members", "mobile", PHONE));
    }

    @Test
    public void bindPhoneLogsInWithTheThirdPartyType() {
        // The loginType extra of 2 is what ends up stored as login_type and sent to the server as
        // type=2.
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("loginType", 2)).setup().get();
        ((EditText) a.findViewById(R.id.email)).setText(PHONE);
        click(a.findViewById(R.id.btn_get_code));
        waitFor("the SMS code", () -> smsCode(PHONE) != null);
        ((EditText) a.findViewById(R.id.password)).setText(smsCode(PHONE));
        click(a.findViewById(R.id.email_sign_in_button));
        waitFor("MainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SharedPrefsUtil.getValue(app, "login_type", 0));
        // The server's log shows that the login request carried type=2.
        assertTrue(server.log().toString().contains("type=2"));
    }
}
