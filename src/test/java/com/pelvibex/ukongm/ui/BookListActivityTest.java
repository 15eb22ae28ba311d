/*
 * Follows member 1 from the 借阅 tab into the 文学小说 book list, and from there into 红楼梦's detail page.
 * novels() opens the list by tapping the first book type, and row() finds a visible list row by
 * its book name. The tests check what the list and the detail page show, then add a like and a
 * review. The last test borrows the book by passing a scanned code back to the detail page.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.BookDetailBean;
import com.pelvibex.ukongm.view.XListView;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookListActivityTest extends ServerTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the book. */
    private static View row(ListView books, String name) {
        // Only rows that are currently laid out are children, so a book scrolled off screen is not
        // found.
        for (int i = 0; i < books.getChildCount(); i++) {
            TextView shown = books.getChildAt(i).findViewById(R.id.tv_book_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return books.getChildAt(i);
            }
        }
        // Null means that no visible row shows the name; callers use the result at once, so the
        // test stops there.
        return null;
    }

    /** The 借阅 tab's 文学小说 type, as the member taps it. */
    private BookListActivity novels() {
        loginOld("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.tabJieyue.select();
        settle();
        // The 借阅 fragment's root view is the grid of book types, and there are three of them.
        GridView types = (GridView) main.getSupportFragmentManager().findFragmentByTag("jieyue").getView();
        assertEquals(3, types.getAdapter().getCount());
        // The first type is 文学小说, as the list title checked later shows.
        click(types.getChildAt(0).findViewById(R.id.content));
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return list;
    }

    @Test
    public void theBookListAndTheBookShow() {
        BookListActivity list = novels();
        assertEquals("文学小说", text(list, R.id.tv_name));
        XListView books = list.findViewById(R.id.book_list);
        // XListView counts its header and footer views in the adapter, so both are subtracted to
        // leave the three books.
        assertEquals(3, books.getAdapter().getCount() - books.getHeaderViewsCount() - books.getFooterViewsCount());
        assertEquals("曹雪芹", ((TextView) row(books, "红楼梦").findViewById(R.id.tv_writer_name)).getText().toString());

        click(row(books, "红楼梦").findViewById(R.id.content));
        Intent open = shadowOf(list).getNextStartedActivity();
        // 红楼梦 is opened by its server id, 1.
        assertEquals("1", open.getStringExtra("id"));
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        settle();
        assertEquals("红楼梦", text(book, R.id.tv_book_name));
        assertEquals("曹雪芹", text(book, R.id.tv_writer_name));
        assertEquals("在架", text(book, R.id.tv_state_book));
        // The book has two likes and one review before the member adds any.
        assertEquals("2", text(book, R.id.tv_like_num));
        ListView reviews = book.findViewById(R.id.book_list);
        assertEquals(1, reviews.getAdapter().getCount());
    }

    @Test
    public void aReviewAndALikeAreAdded() {
        BookListActivity list = novels();
        XListView books = list.findViewById(R.id.book_list);
        click(row(books, "红楼梦").findViewById(R.id.content));
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();

        // The like raises the count from 2 to 3 and stores a like row for member 1.
        click(book.findViewById(R.id.iv_like));
        settle();
        assertEquals("3", text(book, R.id.tv_like_num));
        assertNotNull(server.find("book_likes", "member_id", "1"));

        click(book.findViewById(R.id.tv_write));
        ((TextView) book.findViewById(R.id.et_chat_msg)).setText("人物写得太细腻了");
        click(book.findViewById(R.id.btn_chat_send));
        settle();
        // The talk count goes from the one existing review to two.
        assertEquals("2", text(book, R.id.tv_talk_num));
        assertEquals("人物写得太细腻了", server.find("book_reviews", "user_id", "1").get("content"));
        ListView reviews = book.findViewById(R.id.book_list);
        // The adapter lists the newest review first.
        assertEquals("人物写得太细腻了", ((BookDetailBean.DataBean.ReviewBean) reviews.getAdapter().getItem(0)).getContent());

        // the list row that opened the book shows the new counts
        TextView likes = row(books, "红楼梦").findViewById(R.id.tv_like_num);
        // The list activity is still alive behind the detail page, and its row must already show
        // 3.
        assertEquals("3", likes.getText().toString());
    }

    @Test
    public void theStateLabelScansTheBookToBorrowIt() {
        // A 99.00 deposit is put on member 1's server row before the screens load, so the borrow
        // is tried with it in place.
        server.find("members", "memberId", "1").put("deposit", "99.00");
        BookListActivity list = novels();
        click(row(list.findViewById(R.id.book_list), "红楼梦").findViewById(R.id.content));
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();

        click(book.findViewById(R.id.tv_state_book));
        // The state label starts the scanner for a result, and the scanned code is handed back by
        // hand.
        Intent scan = shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result extra carries the scanned code, which must lead to a loan of 红楼梦 for member
        // 1.
        shadowOf(book).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "9787020002207"));
        settle();
        assertEquals("红楼梦", server.find("loans", "member_id", "1").get("book_name"));
    }
}
