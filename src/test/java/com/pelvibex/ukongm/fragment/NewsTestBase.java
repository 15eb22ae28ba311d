package com.pelvibex.ukongm.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.ui.MyNewsActivity;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.view.XListView;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Map;

/** Opens the older screens' 我的消息 (MyNewsActivity and its NewsFragment) over their main screen. */
public abstract class NewsTestBase extends ServerTestBase {
    protected MainActivity main;

    /**
     * Makes the member the older screens' user as their login leaves it (the phone stored, the
     * chat id and the count of unread chats set), starts their main screen, then 我的消息. The
     * members have the face pictures the older screens' registration asks for, on this machine
     * (Picasso fetches them itself).
     */
    protected NewsFragment openNews(String memberId) {
        for (Map<String, Object> m : server.table("members")) {
            m.put("headerpic", new File("src/main/res/mipmap-xhdpi/btn_headportrait.png").toURI().toString());
        }
        User me = loginOld(memberId);
        me.setChatId(me.getChat_id());
        int unread = 0;
        for (Map<String, Object> m : server.table("chats")) {
            unread += memberId.equals(m.get("to_member_id")) && Boolean.FALSE.equals(m.get("read")) ? 1 : 0;
        }
        me.setChatUnRead(String.valueOf(unread));
        SharedPrefsUtil.putValue(app, "phone", me.getMobile());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyNewsActivity screen = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        settle();
        return (NewsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
    }

    /** Shows a tab (R.id.resave_img received, R.id.send_img sent), taps its row index: what that starts. */
    protected Intent tapMessage(NewsFragment news, int tab, int index) {
        View root = news.getView();
        click(root.findViewById(tab));
        settle();
        XListView list = root.findViewById(tab == R.id.send_img ? R.id.news_xListViewtwo : R.id.news_xListViewone);
        list.performItemClick(row(list, index), index + list.getHeaderViewsCount(), index);
        return shadowOf(news.getActivity()).getNextStartedActivity();
    }

    /** The adapter behind a list with header and footer rows. */
    protected static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Row index of the list, drawn by its adapter. */
    protected static View row(XListView list, int index) {
        return rows(list).getView(index, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
