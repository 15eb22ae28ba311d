/*
 * Edits member 1's profile through the editor screen. Each field row opens a picker activity, and
 * the picker's result is handed back by hand because Robolectric does not route results. After
 * saving, a new editor must show every value, and the locally kept user must match it. Other tests
 * cover cancelling on the birthday calendar and the avatar flow, which goes from the gallery pick
 * through cropping to the upload.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.utils.UserManage;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

public class UserEditeActivityTest extends ServerTestBase {

    /**
     * Logs in and settles pending work so that the member's profile is on screen before any row is
     * tapped.
     */
    private UserEditeActivity open() {
        loginAs("1");
        UserEditeActivity a = Robolectric.buildActivity(UserEditeActivity.class).setup().get();
        settle();
        return a;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row, lets choose() work the picker it opens, and hands the picker's answer back. */
    private <T extends Activity> void pick(UserEditeActivity a, int row, Class<T> picker, Consumer<T> choose) {
        click(a.findViewById(row));
        // Peeking leaves the intent queued, and the same intent is taken off the queue later, when
        // the result is delivered.
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        T p = Robolectric.buildActivity(picker, asked).setup().get();
        settle();
        choose.accept(p);
        // A picker that had not finished would have no answer to give, so finishing is checked
        // before its result is passed on.
        assertTrue(p.isFinishing());
        // The picker's result code and intent are passed straight into the editor's result
        // handling, because Robolectric does not deliver them between activities.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /**
     * Back is how the text editor hands its value over, so the text has to be set before back is
     * pressed.
     */
    private void type(EditeActivity e, String value) {
        ((EditText) e.findViewById(R.id.edit)).setText(value);
        e.onBackPressed();
    }

    @Test
    public void editedFieldsAreSavedAndMyInfoShowsThem() {
        UserEditeActivity a = open();
        // Member 1's saved nickname is 林小雨 before any edit.
        assertEquals("林小雨", text(a, R.id.tv_user_nickname));
        pick(a, R.id.ll_user_nickname, EditeActivity.class, e -> type(e, "小雨点"));
        pick(a, R.id.ll_user_mark, EditeActivity.class, e -> type(e, "周末在店里看书"));
        pick(a, R.id.ll_user_birthday, UserBirthdayActivity.class, b -> {
            chooseDate(b, R.id.tv_ok);
        });
        // Row 3 of the city list is 成都 and row 1 of the job list is 程序员, as the reload below
        // expects.
        pick(a, R.id.ll_user_city, CityListActivity.class, c -> row(c, 3));
        pick(a, R.id.ll_user_job, JobListActivity.class, j -> row(j, 1));
        // A second editor built after saving must show every changed field, and the locally kept
        // user must carry the new nickname.
        click(a.findViewById(R.id.tv_save));
        settle();

        UserEditeActivity again = Robolectric.buildActivity(UserEditeActivity.class).setup().get();
        settle();
        assertEquals("小雨点", text(again, R.id.tv_user_nickname));
        assertEquals("1995-06-20", text(again, R.id.tv_user_birthday));
        assertEquals("成都", text(again, R.id.tv_user_city));
        assertEquals("程序员", text(again, R.id.tv_user_job));
        assertEquals("周末在店里看书", text(again, R.id.tv_user_mark));
        assertEquals("小雨点", UserManage.getInstance().getUser().getNickname());
    }

    @Test
    public void cancelOnTheCalendarKeepsTheBirthday() {
        loginAs("1");
        UserBirthdayActivity b = Robolectric.buildActivity(UserBirthdayActivity.class,
                new Intent(app, UserBirthdayActivity.class).putExtra("value", "1990-3-5")).setup().get();
        chooseDate(b, R.id.tv_cancle);
        assertEquals("1990-3-5", shadowOf(b).getResultIntent().getStringExtra("value"));
    }

    /** Picks 1995-06-20 on the birthday calendar, taps button (OK or cancel), then leaves. */
    private void chooseDate(UserBirthdayActivity b, int button) {
        // The age row opens the calendar as a popup window, which is found as the latest popup the
        // app showed.
        click(b.findViewById(R.id.ll_age));
        PopupWindow calendar = shadowOf(app).getLatestPopupWindow();
        ((MaterialCalendarView) calendar.getContentView().findViewById(R.id.calendarView))
                .setSelectedDate(CalendarDay.from(1995, 5, 20));
        calendar.getContentView().findViewById(button).performClick();
        // Back ends the page so that the caller can read the result it set.
        b.onBackPressed();
    }

    private void row(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // findViewByPosition returns only rows that have been laid out, so the position asked for
        // must be on screen.
        rows.getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void aPickedPhotoIsCroppedAndUploadedAsTheAvatar() throws IOException {
        UserEditeActivity a = open();
        click(a.findViewById(R.id.ll_user_head));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Work posted by the dialog click runs here, before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(app.getCacheDir(), "gallery.png");
        // A real PNG is written so that the picked Uri points at an image that decodes.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the cropped image itself, in the cache directory, under the file name
        // that the crop intent gives as its output.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), cropped.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data intent, so the image has to be read from the output
        // location.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        click(a.findViewById(R.id.tv_save));
        settle();

        String avatar = (String) server.find("members", "memberId", "1").get("headerpic");
        // The avatar is stored as a URL under the test server's upload path, and the local user
        // must hold the same URL.
        assertTrue(avatar, avatar.startsWith(server.url() + "/upload/"));
        assertEquals(avatar, UserManage.getInstance().getUser().getHeaderpic());
    }
}
