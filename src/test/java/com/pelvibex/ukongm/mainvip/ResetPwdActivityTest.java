/*
 * Sets member 2's pay password through the SMS code flow. save() requests a code, waits until the
 * test server holds one for the member's phone, and then types a code derived from it along with
 * the new password. The right code sets pay_passwd and the is_pay_passwd flag on the server and in
 * the stored user. A wrong code changes neither and keeps the screen open.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.utils.UserManage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class ResetPwdActivityTest extends ServerTestBase {
    /**
     * Member 2's phone, the key under which smsCode() looks up the code sent.
     */
    private static final String PHONE = "13800000002";

    /** Asks for a code, then saves pwd with the code that code() makes of the one sent. */
    private ResetPwdActivity save(java.util.function.UnaryOperator<String> code, String pwd) {
        loginAs("2");
        ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        click(a.findViewById(R.id.btn_get_code));
        // Polls until a code exists, since the code request completes in the background rather
        // than on the main looper.
        waitFor("the SMS code", () -> smsCode(PHONE) != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(code.apply(smsCode(PHONE)));
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        click(a.findViewById(R.id.tv_save));
        settle();
        return a;
    }

    @Test
    public void theRightSmsCodeSetsThePayPassword() {
        ResetPwdActivity a = save(c -> c, "654321");
        Map<String, Object> me = server.find("members", "memberId", "2");
        assertEquals("654321", me.get("pay_passwd"));
        assertEquals("1", me.get("is_pay_passwd"));
        assertEquals("1", UserManage.getInstance().getUser().getIs_pay_passwd());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        // The wrong code is built to differ from the real one whatever it is: "000000", or
        // "111111" when the real code is "000000".
        ResetPwdActivity a = save(c -> c.equals("000000") ? "111111" : "000000", "654321");
        assertNull(server.find("members", "memberId", "2").get("pay_passwd"));
        assertEquals("0", UserManage.getInstance().getUser().getIs_pay_passwd());
        assertFalse(a.isFinishing());
    }
}
