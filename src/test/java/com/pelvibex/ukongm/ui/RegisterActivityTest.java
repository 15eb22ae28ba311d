/*
 * Runs registration through its two screens against the test server. verify() goes from the login
 * screen's create button through the SMS code and returns RegisterActivity, whose next started
 * intent leads to the second step. fill() builds RegisterTwoActivity from that intent, completes
 * each field and its picker screens, and submits. One test registers a new number and checks the
 * member row and the login. The other checks that a registered number is refused at the first
 * step, and one taken between the steps at the second.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.RegistJobActivity;
import com.pelvibex.ukongm.RegisterLableActivity;
import com.pelvibex.ukongm.global.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegisterActivityTest extends OldAccountTestBase {
    /**
     * The unregistered number: the first test expects its registration to create a member.
     */
    private static final String PHONE = "13912345678";

    /** From the login screen's "create" button through the SMS check of RegisterActivity. */
    private RegisterActivity verify(String phone) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login.findViewById(R.id.iv_create));
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.new_regist_ph)).setText(phone);
        // The code is requested before it is typed, and smsSdkCode(phone) supplies the code for
        // the same number entered above.
        click(a.findViewById(R.id.new_regist_verification_code));
        ((EditText) a.findViewById(R.id.new_verification_code_ed)).setText(smsSdkCode(phone));
        click(a.findViewById(R.id.regist_off_next));
        waitForAnswer(a);
        return a;
    }

    /** Fills RegisterTwoActivity as a user does: avatar from the gallery, name, birthday, sex, password, city, job, tag. */
    private RegisterTwoActivity fill(Intent next) {
        RegisterTwoActivity a = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
        // The dialog's entry at position 1 starts a pick and then a crop, each answered below in
        // that order. The crop result carries its picture as a 300 by 300 bitmap in the data
        // extra.
        click(a.findViewById(R.id.register_user_photo));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        ((EditText) a.findViewById(R.id.register_name)).setText("小周");
        click(a.findViewById(R.id.register_bir));
        click(((ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(2));
        click(a.findViewById(R.id.boy_img));
        ((EditText) a.findViewById(R.id.register_password)).setText("zhou2024");

        click(a.findViewById(R.id.tv_address));
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        settle();
        // Item 2 of the city list finishes that screen at once, while the job and tag screens
        // below are closed with their back buttons.
        shadowOf((ListView) cities.findViewById(R.id.leon_xListView)).performItemClick(2);
        assertTrue(cities.isFinishing());
        // Each picker is built apart from this screen, so its result code and intent are handed
        // back with receiveResult. The result is matched to the started request by its target
        // class.
        shadowOf(a).receiveResult(new Intent(a, CityListActivity.class), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        click(a.findViewById(R.id.job_layout));
        RegistJobActivity jobs = Robolectric.buildActivity(RegistJobActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        settle();
        shadowOf((ListView) jobs.findViewById(R.id.regist_job_list)).performItemClick(2);
        click(jobs.findViewById(R.id.register_job_back));
        shadowOf(a).receiveResult(new Intent(a, RegistJobActivity.class), shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        click(a.findViewById(R.id.style_layout));
        RegisterLableActivity tags = Robolectric.buildActivity(RegisterLableActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        settle();
        click(((ViewGroup) ((ViewGroup) tags.findViewById(R.id.registerlable_status)).getChildAt(0)).getChildAt(0));
        click(tags.findViewById(R.id.registerlable__back));
        shadowOf(a).receiveResult(new Intent(a, RegisterLableActivity.class), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        click(a.findViewById(R.id.registertwo_off_next));
        settle();
        return a;
    }

    @Test
    public void newPhoneCreatesTheMemberWhoIsLoggedIn() {
        Intent next = shadowOf(verify(PHONE)).getNextStartedActivity();
        assertEquals(PHONE, next.getStringExtra("new_regist_ph"));
        RegisterTwoActivity a = fill(next);
        // The list of dialog texts is the failure message, so a failing run shows what was said
        // instead.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("帐号注册成功，点击确定进行登录"));
        tapDialog("确认");
        settle();

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The new member is looked up by phone, and its id must be the logged-in user's. The sex,
        // city and job come from the boy icon and from item 2 of each picker.
        Map<String, Object> m = server.find("members", "mobile", PHONE);
        assertEquals(m.get("memberId"), Constant.user.getId());
        assertEquals("小周", m.get("nickname"));
        assertEquals("上海", m.get("cityName"));
        assertEquals("1", m.get("sex"));
        assertEquals("程序员", m.get("userJobsName"));
        assertFalse(String.valueOf(m.get("userstatus")).isEmpty());
        // The avatar was uploaded, so its stored address starts with the server's upload path.
        assertTrue(String.valueOf(m.get("headerpic")).startsWith(server.url() + "/upload/"));
    }

    @Test
    public void registeredPhoneIsTurnedAway() {
        // This number belongs to an existing member: no second screen starts, and the dialog says
        // it is registered.
        RegisterActivity a = verify("13800000003");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(dialogTexts().contains("该号码已注册"));

        // registered by someone else between the two steps
        Intent next = shadowOf(verify(PHONE)).getNextStartedActivity();
        // Member 4 takes the number after verification passed, so it is free at the first step and
        // taken at submission. The member count is read afterwards, so it shows that no row was
        // added.
        server.find("members", "memberId", "4").put("mobile", PHONE);
        int members = server.table("members").size();
        fill(next);
        assertEquals("该帐号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(Constant.user);
        assertEquals(members, server.table("members").size());
    }
}
