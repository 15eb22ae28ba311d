/*
 * Tests of the chat screen TalkingActivity: opening a conversation from the messages tab, paging
 * back through its history, sending text with an emoji, sending a gallery picture, an empty send,
 * a send the server refuses, and opening a chat from a member's detail page. Robolectric only
 * records started intents, so openChat taps a conversation row, takes the intent MainActivity
 * started, and builds the chat activity from it itself. bubbles reads the adapter's data list
 * directly, and answer searches the server's request log to see which history pages were asked for
 * and what came back.
 */
package com.pelvibex.ukongm.mainmessage;

import static com.pelvibex.ukongm.mainmessage.MessageFragmentTest.messagesTab;
import static com.pelvibex.ukongm.mainmessage.MessageFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.TalkingBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.main.UserDetailActivity;
import com.pelvibex.ukongm.ui.ImageActivity;
import com.pelvibex.ukongm.utils.UserManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

public class TalkingActivityTest extends ServerTestBase {
    /**
     * Kept from openChat so a test can look at the messages tab again after the chat has opened.
     */
    private RecyclerView conversations;

    /** Taps a conversation of the messages tab and starts the chat it asks for. */
    private TalkingActivity openChat(int row) {
        conversations = messagesTab(this::settle);
        conversations.getLayoutManager().findViewByPosition(row).performClick();
        // The list's context is the MainActivity that started the chat, which holds the recorded
        // intent.
        Activity main = (Activity) conversations.getContext();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TalkingActivity chat = Robolectric.buildActivity(TalkingActivity.class, intent).setup().get();
        settle();
        return chat;
    }

    private static List<TalkingBean> bubbles(TalkingActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The adapter is used as a raw BaseQuickAdapter, so its data list is returned through an
        // unchecked conversion.
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /** The server's log line of the history page asked for, or null. */
    private String answer(String page) {
        String found = null;
        for (String line : server.log()) {
            // The comma after the page number stops "p=1" from also matching "p=10,"; the loop
            // keeps the last match, so a page asked for twice yields the later answer.
            if (line.startsWith("/openim/getMessageList") && line.contains("p=" + page + ",")) {
                found = line;
            }
        }
        return found;
    }

    @Test
    public void openingAConversationShowsItClearsTheUnreadCountAndPagesBack() {
        loginAs("1");
        TalkingActivity chat = openChat(0);
        RecyclerView list = chat.findViewById(R.id.recyclerView);

        // The first page holds 10 bubbles, newest at index 0. Item type 3 is the one this member's
        // own sent bubbles get further down; row 0, the other member's last message, has type 4.
        assertEquals(10, bubbles(chat).size());
        assertEquals("记得带上你的借书卡", bubbles(chat).get(0).getContent());
        assertEquals(4, bubbles(chat).get(0).getItemType());
        assertEquals(3, bubbles(chat).get(2).getItemType());
        assertEquals(View.INVISIBLE, conversations.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tv_unread).getVisibility());

        // Each scroll to the last row may ask for an older page. After three scrolls, page 2 has
        // added only 2 bubbles, its answer carries code 10021, and no page 3 is ever requested.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
        }
        assertEquals(12, bubbles(chat).size());
        assertEquals("你好，我也常去咖啡区看书", bubbles(chat).get(11).getContent());
        assertTrue(answer("2").contains("\"code\":\"10021\""));
        assertNull(answer("3"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void sentTextWithAnEmojiShowsAsMyBubbleAndInTheOtherMembersList() {
        loginAs("1");
        TalkingActivity chat = openChat(1);
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("明天见");
        // The cursor is moved to the end, so the chosen emoji is appended after the typed text.
        input.setSelection(input.length());
        click(chat.findViewById(R.id.iv_emoji));
        FrameLayout panel = chat.findViewById(R.id.emojicon);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The grid is the second child of the panel's first child; its first item inserts a
        // two-char surrogate pair, i.e. a single emoji.
        GridView grid = (GridView) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String sent = "明天见\uD83D\uDE00";
        assertEquals(sent, input.getText().toString());

        click(chat.findViewById(R.id.btn_send));
        settle();
        assertEquals(sent, bubbles(chat).get(0).getContent());
        assertEquals(3, bubbles(chat).get(0).getItemType());
        // A successful send clears the input.
        assertEquals("", input.getText().toString());

        // Member 3's own list shows member 1, named 林小雨, first, with the sent text as last message
        // and one unread message.
        loginAs("3");
        RecyclerView his = messagesTab(this::settle);
        assertEquals("林小雨", text(his, 0, R.id.part_name));
        assertEquals(sent, text(his, 0, R.id.part_comment));
        assertEquals("1", text(his, 0, R.id.tv_unread));
    }

    @Test
    public void sentImageShowsAsAnImageBubbleThatOpensFullScreen() throws Exception {
        loginAs("1");
        TalkingActivity chat = openChat(0);
        File picture = new File(chat.getCacheDir(), "gallery.png");
        // A real PNG from the app's resources is copied into the cache, so the picked file can be
        // decoded and uploaded.
        Files.copy(new File("src/main/res/mipmap-xhdpi/ic_launcher.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

        click(chat.findViewById(R.id.iv_send_pic));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser dialog starts ACTION_PICK, which the next line checks.
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();

        TalkingBean mine = bubbles(chat).get(0);
        // Type 2 marks a picture; the server stores the type as a Long, hence 2L.
        assertEquals(2, mine.getType());
        assertEquals(3, mine.getItemType());
        // The last row of the chats table is the newest message.
        Map<String, Object> stored = server.table("chats").get(server.table("chats").size() - 1);
        assertEquals(2L, stored.get("type"));
        // The stored content is a URL under the server's upload path, so the picture was uploaded
        // before the message was sent.
        assertTrue(String.valueOf(stored.get("content")).startsWith(server.url() + "/upload/"));

        RecyclerView list = chat.findViewById(R.id.recyclerView);
        View image = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_content);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        // The full-screen screen receives the bubble's content, the uploaded URL, as pic_url.
        assertEquals(mine.getContent(), open.getStringExtra("pic_url"));
        ImageActivity full = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        FrameLayout frame = full.findViewById(R.id.view);
        // The picture loads asynchronously, so the test waits until the ImageView inside the frame
        // has a drawable.
        waitFor("the picture", () -> ((ImageView) frame.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void emptyTextSendsNothing() {
        loginAs("1");
        TalkingActivity chat = openChat(1);
        int before = bubbles(chat).size();
        int rows = server.table("chats").size();

        click(chat.findViewById(R.id.btn_send));
        settle();
        assertEquals(before, bubbles(chat).size());
        // Neither a bubble nor a server row is added, and no sendChatIm request appears anywhere
        // in the log.
        assertEquals(rows, server.table("chats").size());
        for (String line : server.log()) {
            assertFalse(line.startsWith("/openim/sendChatIm"));
        }
    }

    @Test
    public void aSendTheServerRefusesKeepsTheDraft() {
        User me = loginAs("1");
        TalkingActivity chat = openChat(1);
        int before = bubbles(chat).size();
        // Saving a user with a bad token makes the next request carry it, so the server refuses
        // the send.
        me.setToken("expired");
        UserManage.getInstance().saveUser(app, me);
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("还在吗");

        click(chat.findViewById(R.id.btn_send));
        settle();
        // After the refusal the typed text stays in the input and no bubble is added.
        assertEquals("还在吗", input.getText().toString());
        assertEquals(before, bubbles(chat).size());
    }

    @Test
    public void chatFromAMembersPage() {
        loginAs("1");
        // The page of member 3 opens the same conversation as row 1 of the messages tab, which
        // holds 3 messages.
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("member_id", "3")).setup().get();
        settle();

        click(page.findViewById(R.id.iv_talk));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TalkingActivity.class.getName(), intent.getComponent().getClassName());
        TalkingActivity chat = Robolectric.buildActivity(TalkingActivity.class, intent).setup().get();
        settle();
        assertEquals("王思琪", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, bubbles(chat).size());

        ((EditText) chat.findViewById(R.id.et_input)).setText("好的，谢谢");
        click(chat.findViewById(R.id.btn_send));
        settle();
        Map<String, Object> sent = server.table("chats").get(server.table("chats").size() - 1);
        // The message goes to member 3, whose id came from the member page's extra.
        assertEquals("3", sent.get("to_member_id"));
        assertEquals("好的，谢谢", bubbles(chat).get(0).getContent());
    }
}
