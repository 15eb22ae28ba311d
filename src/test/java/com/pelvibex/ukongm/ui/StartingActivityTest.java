/*
 * Checks where the start screen leads. A stored phone and password log in and lead to
 * MainActivity. With nothing stored, the guide is shown first, and after it has been finished, the
 * login screen is shown. startAndWait moves the main looper past the start delay and waits until a
 * next screen has been started.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartingActivityTest extends OldAccountTestBase {

    private Intent startAndWait() {
        StartingActivity a = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // The main looper's clock is moved on 3 seconds before polling, so any delayed navigation
        // on the main thread can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void storedPhoneAndPasswordLogIn() {
        // The start screen reads these two preference keys to log in with.
        SharedPrefsUtil.putValue(app, "phone", "13800000002");
        SharedPrefsUtil.putValue(app, "pass", "qwerty88");
        Intent next = startAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", Constant.user.getId());
        assertEquals("token2", Constant.user.getToken());
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        Intent next = startAndWait();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager holds several page views at once, so only the image that has a click listener
        // is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.img_item2_img);
            if (page.hasOnClickListeners()) {
                click(page);
            }
        }
        assertEquals(NewLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second start goes straight to login, which shows that finishing the guide is
        // remembered between starts.
        assertEquals(NewLoginActivity.class.getName(), startAndWait().getComponent().getClassName());
    }
}
