/*
 * Robolectric tests for the settings page that MainActivity's side menu opens, checked against the
 * inherited test server: leaving the store, sending feedback, and the on/off switches.
 * `settings()` logs member 1 in with `loginOld`, stores a phone number, builds MainActivity, taps
 * the settings menu entry and returns the view of the fragment tagged "setting". Each test starts
 * from that page.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.FedBackActivity;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.ui.NewLoginActivity;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingFragmentTest extends ServerTestBase {
    private MainActivity main;

    /** The settings page of the side menu, for member 1 logged in as the older login leaves it. */
    private View settings() {
        loginOld("1");
        // A known phone value is stored first so the test can see that leaving overwrites it with
        // "0".
        SharedPrefsUtil.putValue(app, "phone", "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.menu_setting));
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("setting").getView();
    }

    @Test
    public void leavingTheStoreLogsOut() {
        View page = settings();
        click(page.findViewById(R.id.setting_exit));
        settle();
        // Leaving must remove member 1's row from the server's in_store table, clear Constant.user
        // and start the login screen.
        assertNull(server.find("in_store", "member_id", "1"));
        assertNull(Constant.user);
        assertEquals("0", SharedPrefsUtil.getValue(app, "phone", ""));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() {
        View page = settings();
        click(page.findViewById(R.id.setting_yijian));
        FedBackActivity feedback = Robolectric.buildActivity(FedBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Submitting before any text is typed must show the toast and leave the suggestions table
        // empty. Only the second submit, with text, adds a row.
        click(feedback.findViewById(R.id.fedback_submit));
        settle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("suggestions").isEmpty());

        ((EditText) feedback.findViewById(R.id.input_text)).setText("希望周末多放几场电影");
        click(feedback.findViewById(R.id.fedback_submit));
        settle();
        assertEquals("您的反馈已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("希望周末多放几场电影", server.find("suggestions", "member_id", "1").get("content"));
    }

    @Test
    public void aSwitchShownOnTurnsOffAtTheFirstTap() {
        View page = settings();
        // The first tap on the switch stores select_man as false and the second stores true. The
        // defaults passed to getValue are the opposite values, so each assertion fails if nothing
        // was stored.
        click(page.findViewById(R.id.setting_man_on));
        assertFalse(SharedPrefsUtil.getValue(app, "select_man", true));
        click(page.findViewById(R.id.setting_man_on));
        assertTrue(SharedPrefsUtil.getValue(app, "select_man", false));
        // The push switch is checked on the server: member 1's mStatus becomes "0".
        click(page.findViewById(R.id.setting_push_on));
        settle();
        assertEquals("0", server.find("members", "memberId", "1").get("mStatus"));
    }
}
