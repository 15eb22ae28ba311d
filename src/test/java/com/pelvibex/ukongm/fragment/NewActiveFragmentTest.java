/*
 * Robolectric tests of the activities tab from ActiveTestBase. They cover its list, one activity's
 * detail with comments and a follow button, and publishing a new activity with a cover that is
 * picked and then cropped. Each screen change is an intent the previous activity only records, so
 * the tests build the next activity from it and feed activity results back by hand, in the order
 * the screens would. The server's tables back the lists and also the checks of what each tap
 * stored.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.ActiveListInfo;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.ui.ActiveDetailActivity;
import com.pelvibex.ukongm.ui.ActiveTestBase;
import com.pelvibex.ukongm.ui.BaoMingSetting;
import com.pelvibex.ukongm.ui.InviteActiveActivity;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class NewActiveFragmentTest extends ActiveTestBase {

    @Test
    public void activitiesTabListsThemAndOneOpensWithItsComments() {
        login();
        NewActiveFragment tab = (NewActiveFragment) page("huodong");
        XListView list = tab.getView().findViewById(R.id.active_list);
        ListAdapter rows = list.getAdapter();
        // The XListView adapter counts header and footer rows, so subtracting them leaves the
        // three activities; getItem positions include the header rows.
        assertEquals(3, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("手冲咖啡体验课", ((ActiveListInfo) rows.getItem(1)).getTitle());
        assertEquals("周五读书夜：《百年孤独》", ((ActiveListInfo) rows.getItem(3)).getTitle());

        // Position 3 is passed as both position and id; the intent carries active_id "1", so the
        // row at position 3 is the activity with id 1.
        list.performItemClick(rows.getView(3, null, list), 3, 3);
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("active_id"));
        ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class, open).setup().get();
        settle();
        assertEquals("周五读书夜：《百年孤独》", text(detail, R.id.active_detail_title));
        assertEquals("已报名1人/共10人", text(detail, R.id.active_detail_renshu));
        assertEquals("陈子航", text(detail, R.id.active_detail_pName));
        // The comment count reads 1, and item 1 of the comment list is that comment, read past the
        // header row.
        assertEquals("1", text(detail, R.id.active_detail_commentCount));
        XListView comments = detail.findViewById(R.id.comment_active_listview);
        Comment2 first = (Comment2) comments.getAdapter().getItem(1);
        assertEquals("我带一本精装版来", first.getContent());
        assertEquals("王思琪", first.getNickName());

        // Following the organiser stores a follows row for member 2 and disables the button.
        click(detail.findViewById(R.id.isFollow));
        settle();
        assertNotNull(server.find("follows", "him_id", "2"));
        assertFalse(detail.findViewById(R.id.isFollow).isEnabled());
    }

    @Test
    public void publishingWithACoverPutsTheActivityAtTheTop() {
        login();
        NewActiveFragment tab = (NewActiveFragment) page("huodong");
        click(tab.getView().findViewById(R.id.add_active));
        InviteActiveActivity publish = Robolectric.buildActivity(InviteActiveActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        click(publish.findViewById(R.id.add_fengmian));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI leads the screen to start a crop intent; the crop result returns
        // a 300 × 300 bitmap in the "data" extra, and the screen then shows it as the cover.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(publish).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        settle();
        assertNotNull(((ImageView) publish.findViewById(R.id.iv_fengmian)).getDrawable());

        ((EditText) publish.findViewById(R.id.invite3_zhuti_edit)).setText("雨天电影会");
        ((EditText) publish.findViewById(R.id.invite3_pNum_edit)).setText("8");
        // The first item of the time dialog is chosen, which matches the time "0" checked later on
        // the stored row.
        click(publish.findViewById(R.id.invite3_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) publish.findViewById(R.id.invite3_didian_edit)).setText("U空间·国贸店 放映厅");
        ((EditText) publish.findViewById(R.id.invite3_feiyong_edit)).setText("AA");
        ((EditText) publish.findViewById(R.id.content_edit)).setText("一起看《海上钢琴师》");
        // BaoMingSetting opens for result; its result code and intent are passed back to the
        // publish screen, which then shows the marker that signup is set.
        click(publish.findViewById(R.id.baoming_setting));
        Intent settings = shadowOf(publish).getNextStartedActivityForResult().intent;
        BaoMingSetting setting = Robolectric.buildActivity(BaoMingSetting.class, settings).setup().get();
        ((EditText) setting.findViewById(R.id.setting_phone)).setText("13800000001");
        click(setting.findViewById(R.id.baoming_setting_wancheng));
        shadowOf(publish).receiveResult(settings, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.invite_yishezhi).getVisibility());
        click(publish.findViewById(R.id.fabu));
        settle();
        // A successful publish shows a toast and finishes the publish screen.
        assertEquals("活动发布成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());

        // onRefresh reloads the list from the server; item 1, the first position after the header,
        // must then be the new activity.
        tab.onRefresh();
        settle();
        ActiveListInfo top = (ActiveListInfo) ((XListView) tab.getView().findViewById(R.id.active_list)).getAdapter().getItem(1);
        assertEquals("雨天电影会", top.getTitle());
        // The cover must have been uploaded, so its URL has to start with the test server's
        // /upload/ path; the assertion message shows the URL on failure.
        assertTrue(top.getCover(), top.getCover().startsWith(server.url() + "/upload/"));
        Map<String, Object> stored = server.find("activities", "title", "雨天电影会");
        assertEquals("0", stored.get("time"));
        // The phone and is_contact "1" come from the signup settings screen.
        assertEquals("13800000001", stored.get("phone"));
        assertEquals("1", stored.get("is_contact"));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
