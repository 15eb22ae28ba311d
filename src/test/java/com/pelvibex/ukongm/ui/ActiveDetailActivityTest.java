/*
 * Exercises an activity's detail page on the older screens: comments, replies, sign-up and the
 * refusals of empty input. open() builds the detail page for an activity id and settles it. send()
 * types into the comment box and taps send. Each test logs in through login() from ActiveTestBase,
 * then checks the list, the counters and the toasts on screen, and the server's active_comments
 * and activity_joins tables.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ActiveDetailActivityTest extends ActiveTestBase {

    private ActiveDetailActivity open(String id) {
        ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class,
                new Intent(app, ActiveDetailActivity.class).putExtra("active_id", id)).setup().get();
        settle();
        return detail;
    }

    private void send(ActiveDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.comment_et_msg)).setText(text);
        click(detail.findViewById(R.id.comment_send));
        settle();
    }

    @Test
    public void aCommentAndAReplyAppear() {
        login();
        ActiveDetailActivity detail = open("1");
        // The comment button is tapped before send(), which types into the comment box and taps
        // its send button.
        click(detail.findViewById(R.id.comment_active));
        send(detail, "算我一个");
        XListView list = detail.findViewById(R.id.comment_active_listview);
        ListAdapter rows = list.getAdapter();
        // The seeded comment is at adapter position 1, so the new comment lands at position 2 and
        // the shown count goes from 1 to 2.
        assertEquals("算我一个", ((Comment2) rows.getItem(2)).getContent());
        assertEquals("2", ((TextView) detail.findViewById(R.id.active_detail_commentCount)).getText().toString());

        // Clicking the seeded comment's row at position 1 turns the next send into a reply to its
        // author, which the hint shows.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        assertEquals("回复 王思琪", ((EditText) detail.findViewById(R.id.comment_et_msg)).getHint().toString());
        send(detail, "好呀，到时见");
        Comment2 reply = (Comment2) rows.getItem(3);
        assertEquals("好呀，到时见", reply.getContent());
        assertEquals("王思琪", reply.getReplyMemberNickName());

        // The third stored row is the reply; the seeded comment and the new comment come before
        // it. The reply keeps the id of the member it answers.
        Map<String, Object> stored = server.table("active_comments").get(2);
        assertEquals("3", stored.get("reply_member_id"));
        // A freshly opened detail page reloads the comments, so this reply and its target come
        // from the server.
        Comment2 shown = (Comment2) ((XListView) open("1").findViewById(R.id.comment_active_listview)).getAdapter().getItem(3);
        assertEquals("好呀，到时见", shown.getContent());
        assertEquals("王思琪", shown.getReplyMemberNickName());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        login();
        ActiveDetailActivity detail = open("1");
        click(detail.findViewById(R.id.comment_active));
        send(detail, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Only the seeded comment remains, so the empty text never reached the server.
        assertEquals(1, server.table("active_comments").size());
    }

    @Test
    public void signingUpAddsTheMemberToTheParticipants() {
        login();
        ActiveDetailActivity detail = open("2");
        // Activity 2 starts with no sign-ups out of 12 places.
        assertEquals("已报名0人/共12人", ((TextView) detail.findViewById(R.id.active_detail_renshu)).getText().toString());
        click(detail.findViewById(R.id.join_active));
        PopupWindow form = shadowOf(app).getLatestPopupWindow();
        assertTrue(form.isShowing());
        ((EditText) form.getContentView().findViewById(R.id.et_name)).setText("林小雨");
        ((EditText) form.getContentView().findViewById(R.id.et_phone)).setText("13800000001");
        click(form.getContentView().findViewById(R.id.btn_baoming));
        settle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());

        ActiveDetailActivity again = open("2");
        assertEquals("已报名1人/共12人", ((TextView) again.findViewById(R.id.active_detail_renshu)).getText().toString());
        // After the sign-up, the reopened page shows one member signed up and disables the join
        // button.
        assertFalse(again.findViewById(R.id.join_active).isEnabled());
    }

    @Test
    public void aMissingPhoneIsRefused() {
        login();
        ActiveDetailActivity detail = open("2");
        click(detail.findViewById(R.id.join_active));
        PopupWindow form = shadowOf(app).getLatestPopupWindow();
        ((EditText) form.getContentView().findViewById(R.id.et_name)).setText("林小雨");
        // The phone field is left empty, so the form must stay open and no join row may be stored.
        click(form.getContentView().findViewById(R.id.btn_baoming));
        settle();
        assertEquals("请核实信息,不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertNull(server.find("activity_joins", "activity_id", "2"));
    }
}
