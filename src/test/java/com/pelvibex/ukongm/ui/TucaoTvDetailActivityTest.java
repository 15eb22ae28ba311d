/*
 * Opens the topic page of the first film in the forum tab's hot row and checks its header and its
 * two posts, newest first. The second test writes a post from that page but picks another topic,
 * 长安三万里, through TvTitleListActivity. It checks the film id and index stored with the post, and
 * that the other topic's page lists the new post first.
 */
package com.pelvibex.ukongm.ui;

import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.forumTab;
import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.page;
import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class TucaoTvDetailActivityTest extends ServerTestBase {

    /** Taps the first film of the forum tab's hot row and opens its topic page. */
    private TucaoTvDetailActivity openHotFilm() {
        loginOld("1");
        MainActivity main = forumTab(this::settle);
        ((RecyclerView) page(main, 0).findViewById(R.id.rv_hot)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        TucaoTvDetailActivity topic = Robolectric.buildActivity(TucaoTvDetailActivity.class, open).setup().get();
        settle();
        return topic;
    }

    @Test
    public void showsTheTopicAndItsPostsNewestFirst() {
        TucaoTvDetailActivity topic = openHotFilm();

        assertEquals("流浪地球2", ((TextView) topic.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("(2人吐槽)", ((TextView) topic.findViewById(R.id.tv_tucao_num)).getText().toString());
        assertEquals("8.2", ((TextView) topic.findViewById(R.id.tv_fen_num)).getText().toString());
        ListView posts = topic.findViewById(R.id.tucao_list);
        assertEquals(2, posts.getAdapter().getCount());
        assertEquals("流浪地球2二刷", text(posts, 0, R.id.tv_content_title));
        assertEquals("看完流浪地球2", text(posts, 1, R.id.tv_content_title));
    }

    @Test
    public void aTopicPickedWhileWritingTiesThePostToIt() {
        TucaoTvDetailActivity topic = openHotFilm();
        click(topic.findViewById(R.id.iv_tucao));
        AddTucaoActivity add = Robolectric.buildActivity(AddTucaoActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        // When writing starts from a topic page, the topic chooser is shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_selec_title).getVisibility());

        click(add.findViewById(R.id.ll_selec_title));
        Intent toTopics = shadowOf(add).getNextStartedActivityForResult().intent;
        TvTitleListActivity topics = Robolectric.buildActivity(TvTitleListActivity.class, toTopics).setup().get();
        settle();
        ListView list = topics.findViewById(R.id.type_list);
        // Only two topics are listed, so the position 2 passed next is counted in the outer
        // adapter, which includes the header rows, not an index into the two topics.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        list.performItemClick(null, 2, 2);
        // The list screen's result is passed back to the writing screen and sets the topic title
        // shown there.
        shadowOf(add).receiveResult(toTopics, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("长安三万里", ((TextView) add.findViewById(R.id.tv_tv_title)).getText().toString());
        click(add.findViewById(R.id.iv_x4));
        ((EditText) add.findViewById(R.id.et_title)).setText("又看了一遍");
        ((EditText) add.findViewById(R.id.et_content)).setText("将进酒那段还是起鸡皮疙瘩。");
        click(add.findViewById(R.id.tv_ok));
        settle();

        List<Map<String, Object>> stored = server.table("forums");
        Map<String, Object> post = stored.get(stored.size() - 1);
        // The post is tied to the picked topic, id "2", with film_index "8.0".
        assertEquals("2", post.get("film_id"));
        assertEquals("8.0", post.get("film_index"));
        TucaoTvDetailActivity other = Robolectric.buildActivity(TucaoTvDetailActivity.class,
                new Intent(app, TucaoTvDetailActivity.class).putExtra("tvid", "2")).setup().get();
        settle();
        ListView posts = other.findViewById(R.id.tucao_list);
        assertEquals(3, posts.getAdapter().getCount());
        assertEquals("又看了一遍", text(posts, 0, R.id.tv_content_title));
        assertEquals("长安三万里", text(posts, 0, R.id.tv_tvname));
    }
}
