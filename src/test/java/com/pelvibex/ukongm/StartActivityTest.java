/*
 * Robolectric tests for the launch screen and the login screen. The launch tests build
 * StartActivity, run one virtual second of the main looper, and check which screen comes next:
 * login without a stored user, main with one. Backing out before that check opens nothing, and a
 * WeChat tap records login type 2 without leaving.
 */
package com.pelvibex.ukongm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.LoginUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void resetLogin() {
        // Clears the LoginUtil singleton so no login cached by an earlier test carries over.
        LoginUtil.instance = null;
    }

    private Intent startAndWait() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing is started right after setup; navigation happens only after the looper advances.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advances the main looper by one second of virtual time to run delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserEndsOnLogin() {
        Intent next = startAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Without a stored user, the "user" preference ends up as a single space.
        assertEquals(" ", SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "user", ""));
    }

    @Test
    public void withStoredUserEndsOnMain() {
        // A stored user serialized through DataFactory, the same way the app writes it.
        User user = DataFactory.jsonToBean("{\"memberId\":\"7\",\"token\":\"t7\",\"chat_id\":\"c7\"}", User.class);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "user", DataFactory.beanTojson(user));
        Intent next = startAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backBeforeTheCheckOpensNothing() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Back pressed before the delay ends: afterwards neither a screen nor a dialog appears.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wechatLoginStaysOnLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.iv_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the WeChat icon stores 2 under "login_type", and the screen stays open.
        assertEquals(2, SharedPrefsUtil.getValue(activity, "login_type", 0));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
