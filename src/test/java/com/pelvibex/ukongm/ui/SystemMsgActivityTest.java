/*
 * Opens the news list as member 1 and checks its first row: system messages, with the latest text
 * and one unread. It then opens SystemMsgActivity from that row and checks the two messages,
 * newest first and without a member icon. After a refresh of the news list, the unread mark is
 * hidden.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.fragment.NewsFragment;
import com.pelvibex.ukongm.fragment.NewsTestBase;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemMsgActivityTest extends NewsTestBase {

    @Test
    public void theSystemMessagesAreListedNewestFirst() {
        NewsFragment news = openNews("1");
        XListView contacts = news.getView().findViewById(R.id.news_xListView);
        View system = row(contacts, 0);
        assertEquals("系统消息", text(system, R.id.part_name));
        assertEquals("本周六下午两点国贸店读书会，欢迎参加", text(system, R.id.part_comment));
        assertEquals("1", text(system, R.id.unread));

        click(system.findViewById(R.id.contacts));
        Intent intent = shadowOf(news.getActivity()).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), intent.getComponent().getClassName());
        SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class, intent).setup().get();
        settle();
        XListView list = screen.findViewById(R.id.hasadd_xListViewone);
        assertEquals(2, rows(list).getCount());
        assertEquals("读书会通知", text(row(list, 0), R.id.tv_content));
        assertEquals("欢迎加入U空间", text(row(list, 1), R.id.tv_content));
        // System messages have no sender, so the member icon row view is GONE.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.member_icon).getVisibility());

        // Opening the message screen marks the messages read, and the refresh reloads the contacts
        // row, which now hides its unread mark.
        news.onRefresh();
        settle();
        assertEquals(View.INVISIBLE, row(contacts, 0).findViewById(R.id.unread).getVisibility());
    }
}
