/*
 * Covers two settings for member 1. Linking a referrer by phone number through a dialog succeeds
 * once, and a second attempt is ignored. Logging out opens the login screen and clears both the
 * in-memory user and the one kept for the next start.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvibex.ukongm.LoginActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.utils.UserManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends ServerTestBase {

    private SettingActivity open() {
        loginAs("1");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Depth-first search for the first EditText under v, returning null when there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    private void enterReferrer(SettingActivity a, String code) {
        click(a.findViewById(R.id.ll_invite_friend));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is found by walking its views, because it is not looked up by id.
        editText(d.getWindow().getDecorView()).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aReferrerCodeIsAcceptedOnce() {
        SettingActivity a = open();
        enterReferrer(a, "13800000003");
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        // The referrer is entered as a phone number but stored on the server as member id 3.
        assertEquals("3", server.find("members", "memberId", "1").get("referrer"));

        // Clearing the toasts makes the null check below prove that the second attempt showed no
        // toast at all.
        ShadowToast.reset();
        enterReferrer(a, "13800000004");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.find("members", "memberId", "1").get("referrer"));
    }

    @Test
    public void logOutEndsOnLoginWithTheStoredUserCleared() {
        SettingActivity a = open();
        click(a.findViewById(R.id.tv_out));

        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserManage.getInstance().getUser());
        // initUserLogin returning false shows that no login is kept for the next start either.
        assertFalse(UserManage.getInstance().initUserLogin(app));
    }
}
