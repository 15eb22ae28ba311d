/*
 * Tests of the messages tab of MainActivity (pager page 2): member 1's conversation list with last
 * message and unread badge, and deleting a conversation with a long press. The static helpers
 * messagesTab, text and view are also imported by TalkingActivityTest. messagesTab takes the
 * settle step as a Runnable because it is static, while settle belongs to the test instance.
 */
package com.pelvibex.ukongm.mainmessage;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvibex.ukongm.MainActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class MessageFragmentTest extends ServerTestBase {

    /** The messages tab of a new MainActivity, loaded. */
    static RecyclerView messagesTab(Runnable settle) {
        // A new MainActivity is built for each call, so the list reflects whoever is logged in at
        // that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(2);
        settle.run();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // A missing MessageFragment fails the test here instead of giving a NullPointerException
        // later.
        throw new AssertionError("no messages tab");
    }

    static String text(RecyclerView list, int row, int id) {
        // Rows not laid out return null from findViewByPosition, so only visible rows can be read.
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    static View view(RecyclerView list, int row, int id) {
        return list.getLayoutManager().findViewByPosition(row).findViewById(id);
    }

    @Test
    public void listsMyConversationsWithTheirUnreadCounts() {
        loginAs("1");
        RecyclerView list = messagesTab(this::settle);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("陈子航", text(list, 0, R.id.part_name));
        assertEquals("记得带上你的借书卡", text(list, 0, R.id.part_comment));
        // Row 0 has two unread messages and shows its badge; row 1's badge is INVISIBLE, not GONE.
        assertEquals("2", text(list, 0, R.id.tv_unread));
        assertEquals(View.VISIBLE, view(list, 0, R.id.tv_unread).getVisibility());
        assertEquals("王思琪", text(list, 1, R.id.part_name));
        assertEquals(View.INVISIBLE, view(list, 1, R.id.tv_unread).getVisibility());
    }

    @Test
    public void longPressDeletesAConversation() {
        loginAs("1");
        RecyclerView list = messagesTab(this::settle);

        // Row 1 is the conversation with 王思琪; a long press asks for confirmation before deleting.
        list.getLayoutManager().findViewByPosition(1).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("陈子航", text(list, 0, R.id.part_name));
        // Every chat row is checked, so any message with member 3 on either side fails the test,
        // not only those with member 1.
        for (Map<String, Object> m : server.table("chats")) {
            assertEquals("no message between 1 and 3 is left", false,
                    "3".equals(m.get("member_id")) || "3".equals(m.get("to_member_id")));
        }
    }
}
