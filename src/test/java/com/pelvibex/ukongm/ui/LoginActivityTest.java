/*
 * Checks two login screens that share a simple name: the one in the parent package shows only its
 * email field, while this package's one hides it, takes a phone number and password, and once its
 * answer arrives starts MainActivity with member 1 held in Constant.user.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends OldAccountTestBase {

    @Test
    public void eachLoginShowsOnlyItsOwnFormAndThePasswordOneLogsIn() {
        // Written with its full name because the plain LoginActivity here is this package's
        // screen, the one filled in below.
        Activity start = Robolectric.buildActivity(com.pelvibex.ukongm.LoginActivity.class).setup().get();
        assertTrue(start.findViewById(R.id.email).isShown());
        assertFalse(start.findViewById(R.id.new_mUser).isShown());
        assertFalse(start.findViewById(R.id.btn_new_login).isShown());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(a.findViewById(R.id.email).isShown());
        ((EditText) a.findViewById(R.id.new_mUser)).setText("13800000001");
        ((EditText) a.findViewById(R.id.new_mPassword)).setText("ukong123");
        click(a.findViewById(R.id.btn_new_login));
        waitForAnswer(a);

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", Constant.user.getId());
    }
}
