package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPassWordActivityTest extends OldAccountTestBase {

    /** From the login screen's "forgot" link through the SMS check; the login screen stays. */
    private ForgetPassWordActivity verify(NewLoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        // The forget screen is built from the intent the login screen started, so whatever the
        // link puts in that intent reaches it.
        click(login.findViewById(R.id.tv_forget));
        ForgetPassWordActivity a = Robolectric.buildActivity(ForgetPassWordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        click(a.findViewById(R.id.new_regist_verification_code));
        ((EditText) a.findViewById(R.id.new_verification_code_ed)).setText(smsSdkCode(phone));
        click(a.findViewById(R.id.regist_off_next));
        // waitForAnswer returns once either a next screen is queued or a dialog with a "确认" button
        // shows, so both tests can follow it.
        waitForAnswer(a);
        return a;
    }

    @Test
    public void newPasswordLogsIn() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ForgetPassWordActivity forget = verify(login, "13800000002");
        // This intent is the one the reset screen is then built from, so it carries the phone
        // under "numPhone".
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals("13800000002", next.getStringExtra("numPhone"));
        assertTrue(forget.isFinishing());

        // Building the reset screen from the forget screen's intent is what hands it the verified
        // phone.
        ReSetPassWordActivity reset = Robolectric.buildActivity(ReSetPassWordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.reset_pass_one)).setText("latte2025");
        ((EditText) reset.findViewById(R.id.reset_pass_two)).setText("latte2025");
        click(reset.findViewById(R.id.reset_submit));
        settle();
        // The "去登录" dialog button closes the reset screen, which returns the flow to the login
        // screen kept in login.
        tapDialog("去登录");
        assertTrue(reset.isFinishing());

        ((EditText) login.findViewById(R.id.et_pwd)).setText("qwerty88");
        click(login.findViewById(R.id.iv_login));
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.et_pwd)).setText("latte2025");
        click(login.findViewById(R.id.iv_login));
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Phone 13800000002 belongs to member 2, so the login that succeeds sets that member as
        // the current user.
        assertEquals("2", Constant.user.getId());
    }

    @Test
    public void unregisteredPhoneIsNotReset() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ForgetPassWordActivity a = verify(login, "13912345678");
        // An unregistered phone starts no reset screen; the refusal arrives only as a dialog.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(dialogTexts().contains("该号码尚未注册"));
    }
}
