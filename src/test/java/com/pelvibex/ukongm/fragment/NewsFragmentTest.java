/*
 * Robolectric tests of NewsFragment inside MyNewsActivity, which openNews from NewsTestBase opens
 * with MainActivity behind it. They cover the received and sent invitation lists, contacts with
 * unread counts, and deleting a conversation or an invitation. Rows are drawn from each
 * XListView's wrapped adapter through the base's rows and row helpers, so indexes skip header
 * rows. The tests also read the server's tables to check what the screen shows was stored, and
 * refresh or reopen the screen to check that a change lasts.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class NewsFragmentTest extends NewsTestBase {

    @Test
    public void listsTheInvitationsReceivedAndSent() {
        View root = openNews("1").getView();
        XListView received = root.findViewById(R.id.news_xListViewone);
        XListView sent = root.findViewById(R.id.news_xListViewtwo);

        // Tapping resave_img shows the received list; tapping send_img later shows the sent list
        // and makes the received one INVISIBLE.
        click(root.findViewById(R.id.resave_img));
        settle();
        assertEquals(View.VISIBLE, received.getVisibility());
        assertEquals(2, rows(received).getCount());
        assertEquals("张浩然向您发起了拼桌", text(row(received, 0), R.id.new_receive_title));
        assertEquals("等待您接受", text(row(received, 0), R.id.news_receive_status_tv));
        assertEquals("陈子航向您发起了邀约", text(row(received, 1), R.id.new_receive_title));

        click(root.findViewById(R.id.send_img));
        settle();
        assertEquals(View.VISIBLE, sent.getVisibility());
        assertEquals(View.INVISIBLE, received.getVisibility());
        assertEquals(1, rows(sent).getCount());
        assertEquals("您向王思琪发起了邀约", text(row(sent, 0), R.id.new_send_title));
        assertEquals("已接受", text(row(sent, 0), R.id.news_send_status_tv));
        // A sent invitation's row hides its news_receive_layout entirely (GONE).
        assertEquals(View.GONE, row(sent, 0).findViewById(R.id.news_receive_layout).getVisibility());
    }

    @Test
    public void contactsShowTheirUnreadCountsAndOpeningAChatClearsIt() {
        NewsFragment news = openNews("1");
        XListView contacts = news.getView().findViewById(R.id.news_xListView);
        assertEquals(3, rows(contacts).getCount());
        assertEquals("系统消息", text(row(contacts, 0), R.id.part_name));
        View chen = row(contacts, 1);
        assertEquals("陈子航", text(chen, R.id.part_name));
        assertEquals("记得带上你的借书卡", text(chen, R.id.part_comment));
        // Member 2's row shows 2 unread, and the main screen's menu badge also reads 2, matching
        // the count openNews takes from unread chats to member 1.
        assertEquals("2", text(chen, R.id.unread));
        assertEquals(View.VISIBLE, chen.findViewById(R.id.unread).getVisibility());
        assertEquals(View.INVISIBLE, row(contacts, 2).findViewById(R.id.unread).getVisibility());
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.menu_unread));

        // Tapping the contact clears its badge and hides the menu badge before the chat screen is
        // built; opening TalkingActivity then leaves no unread chat from member 2 in any chats
        // row.
        click(chen.findViewById(R.id.contacts));
        assertEquals(View.INVISIBLE, chen.findViewById(R.id.unread).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_unread).getVisibility());
        Intent intent = shadowOf(news.getActivity()).getNextStartedActivity();
        assertEquals(TalkingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", ((User) intent.getSerializableExtra("user")).getId());
        Robolectric.buildActivity(TalkingActivity.class, intent).setup();
        settle();
        for (Map<String, Object> m : server.table("chats")) {
            assertFalse("read: " + m, "2".equals(m.get("member_id")) && Boolean.FALSE.equals(m.get("read")));
        }

        // After a refresh from the server the row still has no badge, so the read state was stored
        // and not only hidden on screen.
        news.onRefresh();
        settle();
        assertEquals(View.INVISIBLE, row(contacts, 1).findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void deletingAConversationRemovesItFromTheContacts() {
        NewsFragment news = openNews("1");
        XListView contacts = news.getView().findViewById(R.id.news_xListView);
        View wang = null;
        // The contact is searched for by name among the laid-out children; the null check skips
        // children without a part_name view, and if none matches, wang stays null.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            TextView name = contacts.getChildAt(i).findViewById(R.id.part_name);
            if (name != null && "王思琪".equals(name.getText().toString())) {
                wang = contacts.getChildAt(i);
            }
        }

        wang.findViewById(R.id.contacts).performLongClick();
        // The long click opens a dialog, and its "删除" item is found by its text and clicked.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        settle();
        assertEquals(2, rows(contacts).getCount());
        // The count falls to 2 with 陈子航 still at row 1, and no chat to or from member 3 is left on
        // the server.
        assertEquals("陈子航", text(row(contacts, 1), R.id.part_name));
        for (Map<String, Object> m : server.table("chats")) {
            assertFalse("3".equals(m.get("member_id")) || "3".equals(m.get("to_member_id")));
        }
        // A refresh from the server keeps the count at 2, so the deletion was stored.
        news.onRefresh();
        settle();
        assertEquals(2, rows(contacts).getCount());
    }

    @Test
    public void deletingAnInvitationHidesItFromMeOnly() {
        View root = openNews("1").getView();
        click(root.findViewById(R.id.send_img));
        settle();
        XListView sent = root.findViewById(R.id.news_xListViewtwo);
        // The first sent row is the child right after the header rows; the long click goes
        // straight to the list's listener with that position and id 0.
        View shown = sent.getChildAt(sent.getHeaderViewsCount());
        sent.getOnItemLongClickListener().onItemLongClick(sent, shown, sent.getHeaderViewsCount(), 0);
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        settle();
        // Member 1's sent list is now empty, but member 3, who received the invitation, still
        // lists it below.
        assertEquals(0, rows(sent).getCount());

        // openNews runs again for member 3, building a new main screen and news screen over the
        // same server state.
        root = openNews("3").getView();
        click(root.findViewById(R.id.resave_img));
        settle();
        XListView received = root.findViewById(R.id.news_xListViewone);
        assertEquals(1, rows(received).getCount());
        assertEquals("林小雨向您发起了邀约", text(row(received, 0), R.id.new_receive_title));
    }
}
