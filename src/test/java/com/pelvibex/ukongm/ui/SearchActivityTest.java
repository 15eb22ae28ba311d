/*
 * Opens SearchActivity from MeetActivity's find icon as member 1. It checks the hot list, a
 * nickname search and the cb_man filter against the server's members. search types the text and
 * fires the keyboard's search action. found reads the names back from the result list's adapter.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.PeopleTestBase;
import com.pelvibex.ukongm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivityTest extends PeopleTestBase {

    private SearchActivity open() {
        login("1");
        MeetActivity meet = Robolectric.buildActivity(MeetActivity.class).setup().get();
        settle();
        click(meet.findViewById(R.id.iv_find));
        return next(meet, SearchActivity.class);
    }

    private void search(SearchActivity search, String text) {
        EditText input = search.findViewById(R.id.loginEditText);
        input.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as if the keyboard's
        // search key had been pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private List<String> found(SearchActivity search) {
        ListView list = search.findViewById(R.id.seach_list);
        ListAdapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        // The first and last adapter positions are skipped. For example, a count of 11 reads
        // positions 1 to 9, which gives the nine names the second search expects.
        for (int i = 1; i < rows.getCount() - 1; i++) {
            names.add(text(rows.getView(i, null, list), R.id.vp_name));
        }
        return names;
    }

    @Test
    public void findsMembersByNicknameAndBySexAndShowsTheHotList() {
        SearchActivity search = open();
        ViewGroup hot = search.findViewById(R.id.flowLayout);
        List<String> hotNames = new ArrayList<>();
        for (int i = 0; i < hot.getChildCount(); i++) {
            hotNames.add(((TextView) hot.getChildAt(i).findViewById(R.id.tv_hot)).getText().toString());
        }
        assertEquals(Arrays.asList("陈子航", "王思琪", "赵梦瑶"), hotNames);

        search(search, "思琪");
        assertEquals(Arrays.asList("王思琪"), found(search));

        // The filter stays on after this tap, so the empty search that follows lists every man and
        // no one else.
        click(search.findViewById(R.id.cb_man));
        search(search, "");
        assertEquals(Arrays.asList("陈子航", "张浩然", "杨一帆", "黄俊杰", "吴天宇", "孙嘉豪", "朱明轩", "郭子墨", "高宇航"),
                found(search));
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        SearchActivity search = open();
        // 思琪 matches only 王思琪, and the men-only filter drops her, so the search finds nothing and
        // a dialog shows 暂无数据.
        click(search.findViewById(R.id.cb_man));
        search(search, "思琪");
        assertTrue(dialogTexts().contains("暂无数据"));
    }
}
