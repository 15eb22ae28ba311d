/*
 * Tests loading and paging of the members tab as logged-in member 1. It counts the list requests
 * in the server log, page by page: scrolling to the end loads page 1 once, and a refresh asks page
 * 0 again.
 */
package com.pelvibex.ukongm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.MainActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.MainListBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainFragmentTest extends ServerTestBase {

    private int pagesAsked(String page) {
        int n = 0;
        for (String line : server.log()) {
            // Because && binds tighter than ||, both alternatives need the /Member/index prefix.
            // The ',' or '}' after the number keeps "p=1" from matching "p=10": a line with
            // "p=10," is not counted for page "1".
            if (line.startsWith("/Member/index") && line.contains("p=" + page + ",") || line.startsWith("/Member/index") && line.contains("p=" + page + "}")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void membersTabListsTheMembersAndPages() {
        loginAs("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(list.getAdapter().getItemCount() >= 9);
        TextView first = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name);
        assertEquals("陈子航", first.getText().toString());

        // The first scroll to the end loads the next page. The second reaches the new end, and
        // pagesAsked("1") == 1 below checks that page 1 was not asked for again.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(19, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals(1, pagesAsked("1"));

        fragment.onRefresh();
        settle();
        // Two requests for page 0: the first load and this refresh.
        assertEquals(2, pagesAsked("0"));
        assertEquals("陈子航", ((MainListBean) ((BaseQuickAdapter) list.getAdapter()).getItem(0)).getNickname());
    }
}
