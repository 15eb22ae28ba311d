/*
 * Robolectric tests for the notes feed page, run against the inherited test server. They cover the
 * listing order, the detail screen's like and comment, posting a note, refusing blank notes and
 * comments, and the photo pager. Before each test member 1 logs in and the page is opened through
 * its menu entry, and the feed's XListView is kept in `list`. `row` shifts indexes past the
 * header. `pullToRefresh` drags the list down with synthetic touch events and then settles, so the
 * reloaded feed can be read.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvibex.ukongm.PeopleTestBase;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ui.SendTrendsActivity;
import com.pelvibex.ukongm.ui.ShowPhotoActivity;
import com.pelvibex.ukongm.ui.TrendDetialActivity;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


public class TrendsFragmentTest extends PeopleTestBase {
    private TrendsFragment page;
    private XListView list;

    @Before
    public void firstPage() {
        login("1");
        page = (TrendsFragment) openPage(R.id.menu_trends, "trends");
        list = page.getView().findViewById(R.id.trends_xListView);
    }

    /** Row i of the feed (the list's first row is its pull-to-refresh header). */
    private View row(int i) {
        // Feed index i sits at adapter position i + 1 because of the header. For example, row(0)
        // is position 1.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private void pullToRefresh() {
        long t = SystemClock.uptimeMillis();
        // The drag starts at y = 100. Event times are offset from the same start time, so the
        // moves read as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // Ten move events (y = 150, 200, … 600) pull the list 500 px down before it is released.
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        settle();
    }

    @Test
    public void theFeedListsTheNotesNewestFirst() {
        // The adapter count includes two rows besides the notes, so subtracting 2 leaves the 2
        // notes.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("陈子航", text(row(0), R.id.trends_name));
        assertEquals("周末在店里读完了《三体》", text(row(0), R.id.trends_edit));
        assertEquals("1", text(row(0), R.id.trends_praise_edit));
        assertEquals("1", text(row(0), R.id.trends_comment_edit));
        assertEquals("王思琪", text(row(1), R.id.trends_name));
    }

    @Test
    public void aLikeAndACommentShowOnTheNote() {
        // Position 1 is the first note, past the header.
        list.performItemClick(row(0), 1, 1);
        ShadowActivity main = shadowOf(page.getActivity());
        // peek leaves the intent queued for next() to consume. The intent is kept so the detail's
        // result can be delivered against it later.
        Intent opened = main.peekNextStartedActivityForResult().intent;
        TrendDetialActivity detail = next(page.getActivity(), TrendDetialActivity.class);
        assertEquals("周末在店里读完了《三体》", text(detail, R.id.publishercontent));

        click(detail.findViewById(R.id.mood_detail_like));
        settle();
        assertNotNull(server.find("note_likes", "member_id", "1"));
        // After one like, the like button is no longer clickable, so the same member cannot like
        // twice from this screen.
        assertTrue(!detail.findViewById(R.id.mood_detail_like).isClickable());

        click(detail.findViewById(R.id.mood_detail_comment));
        ((EditText) detail.findViewById(R.id.chat_msg)).setText("借我看看");
        click(detail.findViewById(R.id.chat_send));
        settle();
        ListView comments = detail.findViewById(R.id.personal_invite_detail_listview);
        // The note already had one comment, so the new one makes 2.
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("借我看看", server.find("note_comments", "member_id", "1").get("content"));

        click(detail.findViewById(R.id.personal_invite_detail_back));
        ShadowActivity done = shadowOf(detail);
        // The result is delivered to the feed's activity by hand. The first row's like and comment
        // counts then go from 1 to 2.
        main.receiveResult(opened, done.getResultCode(), done.getResultIntent());
        assertEquals("2", text(row(0), R.id.trends_praise_edit));
        assertEquals("2", text(row(0), R.id.trends_comment_edit));
    }

    @Test
    public void aWrittenNoteComesFirstInTheFeed() {
        click(page.getView().findViewById(R.id.trends_add));
        SendTrendsActivity send = next(page.getActivity(), SendTrendsActivity.class);
        ((EditText) send.findViewById(R.id.send_trends_content)).setText("今天在店里遇到了老朋友");
        click(send.findViewById(R.id.send_trends_submit));
        settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());

        pullToRefresh();
        // After the refresh the feed holds 3 notes, and the logged-in member's new note is first.
        assertEquals(3, list.getAdapter().getCount() - 2);
        assertEquals("林小雨", text(row(0), R.id.trends_name));
        assertEquals("今天在店里遇到了老朋友", text(row(0), R.id.trends_edit));
    }

    @Test
    public void anEmptyNoteOrCommentIsRefused() {
        click(page.getView().findViewById(R.id.trends_add));
        SendTrendsActivity send = next(page.getActivity(), SendTrendsActivity.class);
        ((EditText) send.findViewById(R.id.send_trends_content)).setText("  ");
        click(send.findViewById(R.id.send_trends_submit));
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("notes").size());

        // Position 2 is the second note, again one past the header.
        list.performItemClick(row(1), 2, 2);
        TrendDetialActivity detail = next(page.getActivity(), TrendDetialActivity.class);
        click(detail.findViewById(R.id.mood_detail_comment));
        // Send is tapped with an empty comment box, so no comment row may appear for member 1.
        click(detail.findViewById(R.id.chat_send));
        settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("note_comments", "member_id", "1"));
    }

    @Test
    public void thePhotoPagerOpensAtTheTappedPhoto() {
        GridView photos = row(0).findViewById(R.id.trends_picture_grid);
        assertEquals(3, photos.getAdapter().getCount());
        // The second photo (index 1) is tapped. The pager must open at item 1, and its label
        // counts from 1, giving "2/3".
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        ShowPhotoActivity pager = next(page.getActivity(), ShowPhotoActivity.class);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.show_photo_vp)).getCurrentItem());
        assertEquals("2/3", text(pager, R.id.show_photo_index));
    }
}
