/*
 * Tests the chat screen reached from a contact row of the news fragment. The first test rewrites
 * every type 1 chat to the word empty and expects all ten messages still listed. The second sends
 * a text with an emoji and then a gallery picture, checking each new bubble and the stored chat
 * rows. It then opens the other MainActivity and its chat screen to check that the same two
 * messages are shown there.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MyMessageList;
import com.pelvibex.ukongm.bean.TalkingBean;
import com.pelvibex.ukongm.fragment.NewsFragment;
import com.pelvibex.ukongm.fragment.NewsTestBase;
import com.pelvibex.ukongm.mainmessage.MessageFragment;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

public class TalkingActivityTest extends NewsTestBase {

    @Test
    public void aMessageSayingEmptyIsShownWithTheRest() {
        for (Map<String, Object> m : server.table("chats")) {
            // Only rows whose type reads 1 are changed; comparing through String.valueOf lets a
            // number and a string both match.
            if ("1".equals(String.valueOf(m.get("type")))) {
                m.put("content", "empty");
            }
        }
        NewsFragment news = openNews("1");
        click(row(news.getView().findViewById(R.id.news_xListView), 1).findViewById(R.id.contacts));
        TalkingActivity chat = Robolectric.buildActivity(TalkingActivity.class,
                shadowOf(news.getActivity()).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(10, rows(chat.findViewById(R.id.hasadd_xListViewone)).getCount());
    }

    @Test
    public void aTextWithAnEmojiAndAnImageAddBubblesThatTheCurrentAppShowsToo() throws Exception {
        NewsFragment news = openNews("1");
        XListView contacts = news.getView().findViewById(R.id.news_xListView);
        click(row(contacts, 1).findViewById(R.id.contacts));
        Intent intent = shadowOf(news.getActivity()).getNextStartedActivity();
        TalkingActivity chat = Robolectric.buildActivity(TalkingActivity.class, intent).setup().get();
        settle();
        XListView list = chat.findViewById(R.id.hasadd_xListViewone);
        assertEquals(10, rows(list).getCount());

        EditText input = chat.findViewById(R.id.yaoyue_chat_msg1);
        input.setText("明天见");
        click(chat.findViewById(R.id.iv_emoji));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_emoji_view).getVisibility());
        // The pager's first child is taken as the first page's grid, and its first cell's button
        // appends the emoji tag after the typed text.
        GridView emoji = (GridView) ((ViewPager) chat.findViewById(R.id.vp_emoji)).getChildAt(0);
        click(emoji.getChildAt(0).findViewById(R.id.btn_gv_item));
        assertEquals("明天见[笑]", input.getText().toString());
        click(chat.findViewById(R.id.yaoyue_chat_send1));
        settle();
        // Sending adds one row, 10 to 11, so the new bubble is at index 10 and sits in the sent
        // layout.
        assertEquals(11, rows(list).getCount());
        View mine = row(list, 10);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.send_layout).getVisibility());
        TextView text = mine.findViewById(R.id.send_content);
        assertEquals("明天见[笑]", text.getText().toString());
        // The tag text stays in the bubble and is drawn by exactly one ImageSpan.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals("", input.getText().toString());

        // A real PNG is copied into the cache folder so the picked URI points at a file that can
        // be read.
        File picture = new File(chat.getCacheDir(), "gallery.png");
        Files.copy(new File("src/main/res/mipmap-xhdpi/ic_launcher.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(chat.findViewById(R.id.iv_send_pic));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the source dialog leads to this gallery pick. The pick result alone gives the
        // twelfth row, index 11, with the image view shown.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        assertEquals(12, rows(list).getCount());
        assertEquals(View.VISIBLE, row(list, 11).findViewById(R.id.iv_send_content).getVisibility());
        List<Map<String, Object>> chats = server.table("chats");
        // The newest chat row holds the picture, stored as a URL under the server's upload path.
        String image = (String) chats.get(chats.size() - 1).get("content");
        assertTrue(image, image.startsWith(server.url() + "/upload/"));
        // Item 0 holds the same picture under another fixed host. substring drops the server URL
        // and the slash after it, so a stored server URL plus slash plus p is expected as that
        // host plus p.
        assertEquals("http://chat.example/" + image.substring(server.url().length() + 1),
                ((MyMessageList) rows(list).getItem(0)).getContent());

        // The other MainActivity keeps its messages on page 2 of its pager, so that page is
        // selected before looking for MessageFragment.
        loginAs("1");
        com.pelvibex.ukongm.MainActivity current = Robolectric.buildActivity(com.pelvibex.ukongm.MainActivity.class).setup().get();
        ((ViewPager) current.findViewById(R.id.vp)).setCurrentItem(2);
        settle();
        // Stays null if no MessageFragment is attached, and the click below then throws.
        RecyclerView talks = null;
        for (android.support.v4.app.Fragment f : current.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                talks = f.getView().findViewById(R.id.recyclerView);
            }
        }
        talks.getLayoutManager().findViewByPosition(0).performClick();
        com.pelvibex.ukongm.mainmessage.TalkingActivity same = Robolectric.buildActivity(
                com.pelvibex.ukongm.mainmessage.TalkingActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
        settle();
        // This screen lists the picture first, with type 2, and the text after it.
        List<TalkingBean> bubbles = ((BaseQuickAdapter) ((RecyclerView) same.findViewById(R.id.recyclerView)).getAdapter()).getData();
        assertEquals(image, bubbles.get(0).getContent());
        assertEquals(2, bubbles.get(0).getType());
        assertEquals("明天见[笑]", bubbles.get(1).getContent());
    }
}
