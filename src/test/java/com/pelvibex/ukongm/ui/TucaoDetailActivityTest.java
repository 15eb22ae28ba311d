/*
 * Opens the newest post of the 电影 category from the forum tab as member 1. Post id 10 is the one
 * the counts are checked against. The tests check the post and its replies newest first, a reply
 * being added while an empty one is refused, and likes on the post and on a reply being toggled.
 * Each change is checked in the detail screen, in the server's tables and in the forum tab's own
 * list.
 */
package com.pelvibex.ukongm.ui;

import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.forumTab;
import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.posts;
import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class TucaoDetailActivityTest extends ServerTestBase {
    /**
     * Set by openNewestFilmPost; the tests read it after acting in the detail screen to prove the
     * tab's list was updated too.
     */
    private ListView forumPosts;

    /** Taps the newest post of the forum tab's 电影 category and opens it. */
    private TucaoDetailActivity openNewestFilmPost() {
        loginOld("1");
        MainActivity main = forumTab(this::settle);
        // List 0 of the forum tab is the 电影 category, and its first child is the newest post.
        forumPosts = posts(main, 0);
        forumPosts.getChildAt(0).findViewById(R.id.content).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        TucaoDetailActivity detail = Robolectric.buildActivity(TucaoDetailActivity.class, open).setup().get();
        settle();
        return detail;
    }

    private static String shown(TucaoDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows of table whose key value equals value. Comparison uses String.equals, so a
     * null or non-String stored value never counts; for example, "10" does not match an Integer
     * 10.
     */
    private int count(String table, String key, String value) {
        int n = 0;
        for (Map<String, Object> row : server.table(table)) {
            n += value.equals(row.get(key)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsThePostWithItsRepliesNewestFirst() {
        TucaoDetailActivity detail = openNewestFilmPost();

        assertEquals("电影", shown(detail, R.id.tv_top_name));
        assertEquals("影评写不出来", shown(detail, R.id.tv_content_title));
        assertEquals("看完很感动，却不知道怎么写影评。", shown(detail, R.id.tv_content));
        assertEquals("刘雨桐", shown(detail, R.id.tv_name));
        assertEquals("2", shown(detail, R.id.tv_reply_num));
        ListView replies = detail.findViewById(R.id.tucao_detail_list);
        assertEquals(2, replies.getAdapter().getCount());
        assertEquals("写出真实感受就好", text(replies, 0, R.id.tv_content));
        assertEquals("王思琪", text(replies, 0, R.id.tv_name));
        assertEquals("先说说哪里最感动？", text(replies, 1, R.id.tv_content));
    }

    @Test
    public void aReplyAppearsOnTopAndCountsAnEmptyOneIsRefused() {
        TucaoDetailActivity detail = openNewestFilmPost();
        EditText input = detail.findViewById(R.id.et_chat_msg);

        // Sending with nothing typed gives only a toast; the reply count for post 10 stays at 2.
        click(detail.findViewById(R.id.btn_chat_send));
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("forum_replies", "forum_id", "10"));

        // The input is reached through iv_talk before text is typed.
        click(detail.findViewById(R.id.iv_talk));
        input.setText("多写几次就会了");
        click(detail.findViewById(R.id.btn_chat_send));
        settle();
        ListView replies = detail.findViewById(R.id.tucao_detail_list);
        assertEquals(3, replies.getAdapter().getCount());
        assertEquals("多写几次就会了", text(replies, 0, R.id.tv_content));
        assertEquals("林小雨", text(replies, 0, R.id.tv_name));
        assertEquals("3", shown(detail, R.id.tv_reply_num));
        // The input is cleared once the reply has been sent.
        assertEquals("", input.getText().toString());
        assertEquals(3, count("forum_replies", "forum_id", "10"));
        // The reply count shown in the tab's list row follows the new count of 3.
        assertEquals("3", text(forumPosts, 0, R.id.tv_reply_num));
    }

    @Test
    public void likingAndUnlikingThePostAndAReplyChangeTheirCounts() {
        TucaoDetailActivity detail = openNewestFilmPost();

        // The first tap likes the post (2 to 3) and the second takes the like back (3 to 2), both
        // on screen and in forum_likes.
        click(detail.findViewById(R.id.iv_like));
        settle();
        assertEquals("3", shown(detail, R.id.tv_like_num));
        assertEquals(3, count("forum_likes", "forum_id", "10"));
        assertEquals("3", text(forumPosts, 0, R.id.tv_like_num));
        click(detail.findViewById(R.id.iv_like));
        settle();
        assertEquals("2", shown(detail, R.id.tv_like_num));
        assertEquals(2, count("forum_likes", "forum_id", "10"));

        ListView replies = detail.findViewById(R.id.tucao_detail_list);
        // Reply row 0 is reply id 2; its like count goes 1 to 2 and back in reply_likes.
        assertEquals("1", text(replies, 0, R.id.tv_like_num));
        click(replies.getChildAt(0).findViewById(R.id.iv_like));
        settle();
        assertEquals("2", text(replies, 0, R.id.tv_like_num));
        assertEquals(2, count("reply_likes", "reply_id", "2"));
        click(replies.getChildAt(0).findViewById(R.id.iv_like));
        settle();
        assertEquals("1", text(replies, 0, R.id.tv_like_num));
        assertEquals(1, count("reply_likes", "reply_id", "2"));

        // The tab's second row is post 9, whose like count goes from none to 1.
        click(forumPosts.getChildAt(1).findViewById(R.id.iv_like));
        settle();
        assertEquals("1", text(forumPosts, 1, R.id.tv_like_num));
        assertEquals(1, count("forum_likes", "forum_id", "9"));
    }
}
