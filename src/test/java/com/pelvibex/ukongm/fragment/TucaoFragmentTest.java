/*
 * Tests the forum tab of the main activity as logged-in member 1. Static helpers build the
 * activity with that tab selected, then reach one category page of its ViewPager, that page's post
 * list and the text of a row. The test checks the category tabs, the order of posts, the hot list
 * and the like count. It then checks that a pull-up loads another page only once the page's
 * ScrollView has been scrolled to its end.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.adapter.TucaoAdaper;
import com.pelvibex.ukongm.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TucaoFragmentTest extends ServerTestBase {

    /** ui.MainActivity with its 吐槽 tab shown and loaded. */
    public static MainActivity forumTab(Runnable settle) {
        // setup() runs the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabTucao.select();
        // The caller passes its own settle as a Runnable, because this static method has no test
        // instance to call it on.
        settle.run();
        return main;
    }

    /** The page of the forum tab's category tab. */
    public static View page(MainActivity main, int tab) {
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("tucao").getView().findViewById(R.id.viewpager);
        // getItem(tab) returns the adapter's fragment for that category; its view is the page
        // shown in the pager.
        return ((TucaoAdaper) pager.getAdapter()).getItem(tab).getView();
    }

    public static ListView posts(MainActivity main, int tab) {
        return page(main, tab).findViewById(R.id.tucao_list);
    }

    /** The text of view id in row of a list. */
    public static String text(ListView list, int row, int id) {
        // getChildAt counts attached child views, not adapter positions, so row 0 is the first row
        // laid out on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A finger dragged up over the view and lifted. */
    private static void pullUp(View view) {
        // A 200 px upward drag: down at y 300, a move to 150, and a lift at 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void showsTheCategoriesAndACategorysPostsNewestFirstAndPagesOnPullUp() {
        loginOld("1");
        MainActivity main = forumTab(this::settle);

        TabLayout tabs = main.getSupportFragmentManager().findFragmentByTag("tucao").getView().findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("电影", tabs.getTabAt(0).getText());
        assertEquals("生活", tabs.getTabAt(3).getText());
        ListView films = posts(main, 0);
        assertEquals(9, films.getAdapter().getCount());
        assertEquals("影评写不出来", text(films, 0, R.id.tv_content_title));
        assertEquals("一个人看电影", text(films, 1, R.id.tv_content_title));
        assertEquals("2", text(films, 0, R.id.tv_like_num));
        assertEquals("热门电影", ((TextView) page(main, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) page(main, 0).findViewById(R.id.rv_hot)).getAdapter().getItemCount());
        assertEquals("店里的新咖啡", text(posts(main, 3), 0, R.id.tv_content_title));

        ScrollView scroll = page(main, 0).findViewById(R.id.scroll);
        // At the top of the scroll the pull-up must not load more, so the count stays 9.
        pullUp(page(main, 0).findViewById(R.id.frameLayout));
        settle();
        assertEquals("a pull-up above the end loads nothing", 9, films.getAdapter().getCount());
        // Scrolling by the content's full height puts the ScrollView at its end, since scrollTo
        // clamps to the furthest position it can reach.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pullUp(page(main, 0).findViewById(R.id.frameLayout));
        settle();
        // One more post is appended at index 9, after the nine first loaded.
        assertEquals(10, films.getAdapter().getCount());
        assertEquals("看完流浪地球2", text(films, 9, R.id.tv_content_title));
    }
}
