/*
 * Robolectric tests of the invitation detail screen, opened through NewsTestBase helpers that show
 * a news page and tap one of its rows. Refusing an invitation sets message 1's status on the
 * server to "3" and disables both answer buttons. The sender's side, opened through openNews("2"),
 * then shows "已拒绝" in its sent list and on its own detail screen, where the answer buttons are
 * hidden. An invitation already answered shows its buttons but disabled.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.fragment.NewsFragment;
import com.pelvibex.ukongm.fragment.NewsTestBase;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MsgDetailActivityTest extends NewsTestBase {

    @Test
    public void refusingAnInvitationShowsForTheSenderToo() {
        // Row 1 of the received tab is the invitation; its intent names MsgDetailActivity, which
        // is checked before the screen is built from it.
        Intent intent = tapMessage(openNews("1"), R.id.resave_img, 1);
        assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        // The detail fields are filled only after settle(), so they are read after it.
        settle();
        View root = detail.getWindow().getDecorView();
        assertEquals("陈子航", text(root, R.id.textview_name));
        assertEquals("周六下午一起去国贸店喝咖啡？", text(root, R.id.yaoyue_content));
        assertEquals("一起喝咖啡吧", text(root, R.id.yaoyue_type_msg));
        assertEquals("U空间·国贸店", text(root, R.id.list_local_two));
        assertEquals("AA制", text(root, R.id.list_say));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.accept_refused_layout).getVisibility());

        click(detail.findViewById(R.id.refused_img));
        settle();
        // The refusal is stored as status "3" on message 1, and the buttons are disabled once the
        // server has answered.
        assertEquals("3", server.find("messages", "message_id", "1").get("status"));
        assertFalse(detail.findViewById(R.id.receive_img).isEnabled());
        assertFalse(detail.findViewById(R.id.refused_img).isEnabled());

        NewsFragment sender = openNews("2");
        // The sender's row 0 on the sent tab is the same invitation, now read back from the server
        // with its new status.
        intent = tapMessage(sender, R.id.send_img, 0);
        XListView sent = sender.getView().findViewById(R.id.news_xListViewtwo);
        assertEquals("您向林小雨发起了邀约", text(row(sent, 0), R.id.new_send_title));
        assertEquals("已拒绝", text(row(sent, 0), R.id.news_send_status_tv));
        MsgDetailActivity his = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        settle();
        // On the sender's detail screen the answer buttons are hidden and the status text is shown
        // in their place.
        assertEquals(View.GONE, his.findViewById(R.id.accept_refused_layout).getVisibility());
        assertEquals("已拒绝", text(his.getWindow().getDecorView(), R.id.accept_status_tv));
    }

    @Test
    public void anAnsweredInvitationCannotBeAnsweredAgain() {
        // openNews("3") lists an invitation that was already answered, so its buttons are shown
        // but cannot be pressed.
        Intent intent = tapMessage(openNews("3"), R.id.resave_img, 0);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.accept_refused_layout).getVisibility());
        assertFalse(detail.findViewById(R.id.receive_img).isEnabled());
        assertFalse(detail.findViewById(R.id.refused_img).isEnabled());
    }
}
