/*
 * Robolectric tests for UserDetailActivity, the page of one member, checked against the inherited
 * test server. They cover the shown details and picture, follow, block, complaint and opening a
 * chat. `open` builds the page with a member_id extra and settles. `friends` builds a
 * FriendActivity of a given list type and returns the nicknames held in its adapter. `more` taps
 * the "更多" button and then one entry of the popup it shows.
 */
package com.pelvibex.ukongm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.MessageBean;
import com.pelvibex.ukongm.bean.UserDetailBean;
import com.pelvibex.ukongm.mainmessage.TalkingActivity;
import com.pelvibex.ukongm.mainvip.FriendActivity;
import com.pelvibex.ukongm.mainvip.OrderCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserDetailActivityTest extends ServerTestBase {

    private UserDetailActivity open(String memberId) {
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("member_id", memberId)).setup().get();
        settle();
        return page;
    }

    private String text(UserDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The nicknames a list of FriendActivity shows to the logged-in member. */
    private List<String> friends(int type) {
        // A new FriendActivity is built on each call, so the names reflect the server state and
        // the member who is logged in at that moment.
        FriendActivity list = Robolectric.buildActivity(FriendActivity.class,
                new Intent(app, FriendActivity.class).putExtra("type", type)).setup().get();
        settle();
        List<String> names = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The adapter is used raw, so each data item is cast to UserDetailBean.
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) {
            names.add(((UserDetailBean) o).getNickname());
        }
        return names;
    }

    /** Taps an entry of the "更多" popup. */
    private void more(UserDetailActivity page, int entry) {
        click(page.findViewById(R.id.iv_diandiandian));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    @Test
    public void anUnknownMembersPageOpensNoChatOrMap() {
        loginAs("1");
        // Member 999 has no data on the server. Tapping chat and map must then start no activity.
        UserDetailActivity page = open("999");
        click(page.findViewById(R.id.iv_talk));
        click(page.findViewById(R.id.ll_map));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void showsTheMembersPictureFromTheServer() {
        loginAs("1");
        UserDetailActivity page = open("2");
        ImageView head = page.findViewById(R.id.iv_head);
        // Drawables loaded from the same resource share a ConstantState. A different state on the
        // ImageView means some other image replaced the placeholder.
        Drawable.ConstantState placeholder = page.getResources().getDrawable(R.mipmap.ic_head_bg).getConstantState();
        // The picture arrives asynchronously, so waitFor polls until the server has logged the
        // request and the image has changed.
        waitFor("the member's picture", () -> server.log().contains("picture /img/head2.png")
                && head.getDrawable().getConstantState() != placeholder);
    }

    @Test
    public void showsTheMembersDetails() {
        loginAs("1");
        UserDetailActivity page = open("2");
        assertEquals("陈子航", text(page, R.id.tv_title));
        assertEquals("陈子航", text(page, R.id.tv_name));
        assertEquals("周末常在店里看书", text(page, R.id.tv_mark));
        assertEquals("上海", text(page, R.id.tv_city));
        assertEquals("设计师", text(page, R.id.tv_job));
        assertEquals("到店11次", text(page, R.id.tv_num));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_add_friend).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());

        // On the member's own page the bottom bar is hidden.
        assertEquals(View.GONE, open("1").findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void followShowsInBothFollowLists() {
        loginAs("1");
        UserDetailActivity page = open("2");
        click(page.findViewById(R.id.iv_add_friend));
        settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.iv_add_friend).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_not_add).getVisibility());
        // A freshly opened page also shows the followed state, so the follow was stored on the
        // server and not only shown in the view.
        assertEquals(View.VISIBLE, open("2").findViewById(R.id.tv_not_add).getVisibility());
        // The followed member is appended after the two members that member 1 already follows.
        assertEquals(Arrays.asList("张浩然", "刘雨桐", "陈子航"), friends(FriendActivity.IFOLLOW));

        loginAs("2");
        // After switching to member 2, its fans list holds only member 1's nickname.
        assertEquals(Collections.singletonList("林小雨"), friends(FriendActivity.FANS));
    }

    @Test
    public void blockPutsTheMemberOnTheBlacklist() {
        loginAs("1");
        UserDetailActivity page = open("2");
        more(page, R.id.ll_block);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The block happens only after the confirm dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        // The blocked member is appended after the two members already on member 1's blacklist.
        assertEquals(Arrays.asList("杨一帆", "赵梦瑶", "陈子航"), friends(FriendActivity.BLOCK));
    }

    @Test
    public void complaintIsSent() {
        loginAs("1");
        UserDetailActivity page = open("2");
        more(page, R.id.ll_complain);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), started.getComponent().getClassName());
        OrderCommentActivity complaint = Robolectric.buildActivity(OrderCommentActivity.class, started).setup().get();
        assertEquals("投诉", ((TextView) complaint.findViewById(R.id.tv_title)).getText().toString());

        // Sending with empty input is refused with a toast and the screen stays open.
        click(complaint.findViewById(R.id.btn_sure));
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.et_input)).setText("约好见面却没有来");
        click(complaint.findViewById(R.id.btn_sure));
        // Right after a valid send the screen is not finishing yet. The success toast and the
        // finish come only after the main looper has idled for 2 seconds.
        assertFalse(complaint.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void chatOpensTheTalkWithThisMember() {
        loginAs("1");
        UserDetailActivity page = open("2");
        click(page.findViewById(R.id.iv_talk));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TalkingActivity.class.getName(), started.getComponent().getClassName());
        // The chat is described by a MessageBean in the "data" extra. For member 2 it carries the
        // member id, the nickname and the chat id "uk2".
        MessageBean talk = started.getParcelableExtra("data");
        assertEquals("2", talk.getMember_id());
        assertEquals("陈子航", talk.getNickname());
        assertEquals("uk2", talk.getChat_id());
    }
}
