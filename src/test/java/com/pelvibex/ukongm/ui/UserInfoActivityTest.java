/*
 * Tests the profile page and its edit screen against the test server. Each picker is opened with
 * pick(), which taps an entry and takes the screen it started. It is answered with back(), which
 * hands that screen's result to the one that opened it, so every pick must be followed by its back
 * before the next. The tests check the shown data and the saving of edits to the member row. They
 * also check that unsaved tags and a failed signature load leave the shown values, and that an
 * added photo made main becomes the avatar.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.PeopleTestBase;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class UserInfoActivityTest extends PeopleTestBase {

    private UserInfoActivity open() {
        // An explicit intent is passed and settle() follows, so the page is returned only after
        // settle().
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class)).setup().get();
        settle();
        return page;
    }

    /** Taps entry of from, which opens a screen for its result, and returns that screen. */
    private <T extends Activity> T pick(Activity from, int entry, Class<T> type) {
        click(from.findViewById(entry));
        return next(from, type);
    }

    /** Hands the result of the screen that just closed back to from, which opened it. */
    private void back(Activity from, Activity closed) {
        // Each call takes the next recorded request, so a back out of step with its pick pairs a
        // result with the wrong request.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** Taps the row of a picker list that reads text. */
    private void tapRow(ListView list, int textId, String text) {
        // Index 0 and the last index are never tried. With 5 rows only indexes 1 to 3 are checked,
        // and a list of 2 or fewer rows always throws.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(text(row, textId))) {
                // The row is built fresh with getView and passed to performItemClick with its
                // index as both position and id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void tapTag(ViewGroup rows, String text) {
        // Searches row by row, then tag by tag, taps the first child whose text matches and stops;
        // every child is cast to TextView.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                    row.getChildAt(i).performClick();
                    return;
                }
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** Whether view shows the picture (its size tells it from the placeholders). */
    private static boolean shows(ImageView view, Bitmap picture) {
        // A missing or non-bitmap drawable gives false.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == picture.getWidth();
    }

    @Test
    public void showsTheUsersData() {
        login("1");
        // The page shows member 1's stored name, city, job, signature and star sign.
        UserInfoActivity page = open();
        assertEquals("林小雨", text(page, R.id.user_name));
        assertEquals("北京", text(page, R.id.userinfo_laizi));
        assertEquals("设计师", text(page, R.id.userinfo_zhiye));
        assertEquals("喜欢咖啡和书", text(page, R.id.userinfo_qianming));
        assertEquals("摩羯座", text(page, R.id.userinfo_xingzuo));
    }

    @Test
    public void editingNicknameCityJobTagsAndSignatureSavesThem() {
        login("1");
        UserInfoActivity page = open();
        UserinfoEditActivity edit = pick(page, R.id.userinfo_bianji, UserinfoEditActivity.class);

        UserChanActivity name = pick(edit, R.id.useredit_nameLayout, UserChanActivity.class);
        ((EditText) name.findViewById(R.id.user_nicheng)).setText("林雨");
        // The nickname screen returns its value through its back button, with no separate save.
        click(name.findViewById(R.id.user_back));
        back(edit, name);

        ProvinceActivity city = pick(edit, R.id.useredit_laizilayout, ProvinceActivity.class);
        ListView cities = city.findViewById(R.id.provice_list);
        // The city picker opens with the current city as the checked row.
        assertEquals("北京", text(cities.getAdapter().getView(cities.getCheckedItemPosition(), null, cities),
                R.id.province_item_tv));
        tapRow(city.findViewById(R.id.provice_list), R.id.province_item_tv, "杭州");
        click(city.findViewById(R.id.provice_back));
        back(edit, city);

        JobActivity job = pick(edit, R.id.useredit_zhiyelayout, JobActivity.class);
        tapRow(job.findViewById(R.id.job_list), R.id.job_item_tv, "教师");
        click(job.findViewById(R.id.job_back));
        back(edit, job);

        LableTwoActivity tags = pick(edit, R.id.biaoqian_layout2, LableTwoActivity.class);
        tapTag(tags.findViewById(R.id.lable_status_layout), "单身");
        tapTag(tags.findViewById(R.id.lable_style_layout), "文艺");
        click(tags.findViewById(R.id.lable__save));
        // The tag screen saves with lable__save and is settled before its result is handed back.
        settle();
        back(edit, tags);

        QianmingActivity sign = pick(edit, R.id.useredit_qianminglayout, QianmingActivity.class);
        EditText signText = sign.findViewById(R.id.qianming_edit);
        // The signature screen starts filled with the current signature.
        assertEquals("喜欢咖啡和书", signText.getText().toString());
        signText.setText("周末去西湖边看书");
        click(sign.findViewById(R.id.qianming_save));
        back(edit, sign);

        click(edit.findViewById(R.id.useredit_baocun));
        settle();
        // Saving closes the edit screen, and the member row then holds every edited value. The
        // tags are checked on the reopened page, in the order chosen.
        assertTrue(edit.isFinishing());
        Map<String, Object> me = server.find("members", "memberId", "1");
        assertEquals("林雨", me.get("nickname"));
        assertEquals("杭州", me.get("cityName"));
        assertEquals("教师", me.get("userJobsName"));
        assertEquals("周末去西湖边看书", me.get("signnature"));

        page = open();
        assertEquals("林雨", text(page, R.id.user_name));
        assertEquals("杭州", text(page, R.id.userinfo_laizi));
        assertEquals("教师", text(page, R.id.userinfo_zhiye));
        assertEquals("周末去西湖边看书", text(page, R.id.userinfo_qianming));
        ViewGroup labels = page.findViewById(R.id.userinfo_lable_layout);
        assertEquals("单身", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("文艺", ((TextView) labels.getChildAt(1)).getText().toString());
    }

    @Test
    public void tagsLeftWithoutSavingAreNotTakenAsSaved() {
        login("1");
        UserinfoEditActivity edit = pick(open(), R.id.userinfo_bianji, UserinfoEditActivity.class);
        ViewGroup shown = edit.findViewById(R.id.useredit_lablelayout);
        int before = shown.getChildCount();
        LableTwoActivity tags = pick(edit, R.id.biaoqian_layout2, LableTwoActivity.class);
        tapTag(tags.findViewById(R.id.lable_status_layout), "单身");
        // lable__backtwo leaves without saving, so the edit screen's tag count must stay what it
        // was before.
        click(tags.findViewById(R.id.lable__backtwo));
        back(edit, tags);
        assertEquals(before, shown.getChildCount());
    }

    @Test
    public void leavingASignatureThatDidNotLoadKeepsTheShownOne() {
        login("1");
        UserinfoEditActivity edit = pick(open(), R.id.userinfo_bianji, UserinfoEditActivity.class);
        // The server address is changed before the signature screen opens, so its load fails.
        // Backing out must leave the signature the edit screen already showed.
        System.setProperty("ukongm.server", "http://127.0.0.1:1");
        QianmingActivity sign = pick(edit, R.id.useredit_qianminglayout, QianmingActivity.class);
        sign.onBackPressed();
        back(edit, sign);
        assertEquals("喜欢咖啡和书", text(edit, R.id.useredit_qianming));
    }

    @Test
    public void anAddedPhotoMadeTheMainOneBecomesTheAvatar() {
        login("1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserinfoEditActivity edit = pick(open(), R.id.userinfo_bianji, UserinfoEditActivity.class);
        ImageView slot = edit.findViewById(R.id.user_head_pic2);

        click(slot);
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the source dialog starts a gallery pick. A crop follows, answered with a 300
        // by 300 one-colour bitmap that shows() recognises by its width.
        source.getListView().performItemClick(null, 1, 1);
        Intent pickPhoto = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickPhoto.getAction());
        shadowOf(edit).receiveResult(pickPhoto, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 160, 220));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        settle();
        waitFor("the photo in its slot", () -> shows(slot, photo));
        // The added photo is found by isCheck 0, its state before being made main.
        Map<String, Object> added = server.find("photos", "isCheck", "0");
        assertEquals("0", added.get("isCheck"));

        click(slot);
        // Tapping the filled slot again opens a popup whose photo_main entry makes that photo the
        // main one.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_main));
        settle();
        // After that the photo's isCheck is 1, and its img is both the member's stored headerpic
        // and Constant.user's. The main avatar view shows the same bitmap.
        assertEquals("1", added.get("isCheck"));
        assertEquals(added.get("img"), server.find("members", "memberId", "1").get("headerpic"));
        assertEquals(added.get("img"), Constant.user.getHeaderpic());
        ImageView main = edit.findViewById(R.id.user_head_pic1);
        waitFor("the new avatar", () -> shows(main, photo));
    }
}
