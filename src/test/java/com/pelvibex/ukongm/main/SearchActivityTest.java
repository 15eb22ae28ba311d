/*
 * Tests the search filters of the members tab as logged-in member 1. openSearch starts the search
 * screen from the tab's search box and builds it from the captured intent. The test fills in an
 * age range and, in one test, also picks a sex from a dialog and a city from the city list, whose
 * result is fed back to the search screen. Saving finishes the search screen, and its result is
 * handed back to the main activity, which reloads the members list. The tests then check every
 * member returned against the filters.
 */
package com.pelvibex.ukongm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.MainActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.MainListBean;
import com.pelvibex.ukongm.mainvip.CityListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SearchActivityTest extends ServerTestBase {
    private MainActivity main;
    private MainFragment members;
    private ShadowActivity.IntentForResult toSearch;

    /** The members tab, then a tap on its search box. */
    private SearchActivity openSearch() {
        loginAs("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        members = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        click(members.getView().findViewById(R.id.tv_search));
        toSearch = shadowOf(main).getNextStartedActivityForResult();
        // The low 16 bits hold the fragment's own request code; the support library keeps the
        // fragment's index in the upper bits.
        assertEquals(2001, toSearch.requestCode & 0xffff);
        // Building from the captured intent gives the search screen the same extras the members
        // tab sent.
        return Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();
    }

    private void ages(SearchActivity search, String from, String to) {
        ((EditText) search.findViewById(R.id.et_age_start)).setText(from);
        ((EditText) search.findViewById(R.id.et_age_end)).setText(to);
    }

    /** Saves the filters and hands them back to the members tab; answers the members it lists. */
    private List<MainListBean> saveAndReload(SearchActivity search) {
        click(search.findViewById(R.id.tv_save));
        assertTrue(search.isFinishing());
        // The filters reach the members tab only through this result, after which settle() lets
        // the reload finish.
        shadowOf(main).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
        RecyclerView list = members.getView().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    @Test
    public void ageSexAndCityFilterTheMembersTab() {
        SearchActivity search = openSearch();
        ages(search, "20", "30");
        click(search.findViewById(R.id.ll_gander));
        AlertDialog sexes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the dialog's list shows "女"; every member returned then has sex "2".
        sexes.getListView().performItemClick(null, 2, 2);
        assertEquals("女", ((TextView) search.findViewById(R.id.tv_grander)).getText().toString());

        click(search.findViewById(R.id.ll_city));
        ShadowActivity.IntentForResult toCities = shadowOf(search).getNextStartedActivityForResult();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, toCities.intent).setup().get();
        settle();
        RecyclerView cityList = cities.findViewById(R.id.recyclerView);
        // Four cities are listed, and position 1 is "上海".
        assertEquals(4, cityList.getAdapter().getItemCount());
        TextView shanghai = cityList.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_name);
        assertEquals("上海", shanghai.getText().toString());
        click(cityList.getLayoutManager().findViewByPosition(1));
        assertTrue(cities.isFinishing());
        // The chosen city reaches the search screen only through this result.
        shadowOf(search).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海", ((TextView) search.findViewById(R.id.tv_city)).getText().toString());

        List<MainListBean> shown = saveAndReload(search);
        // Checking for a non-empty list keeps the loop's assertions from passing on an empty
        // result.
        assertFalse(shown.isEmpty());
        boolean liuYutong = false;
        for (MainListBean m : shown) {
            assertEquals("2", m.getSex());
            assertEquals("上海", m.getCityName());
            int age = Integer.parseInt(m.getAge());
            assertTrue(age >= 20 && age <= 30);
            liuYutong |= "刘雨桐".equals(m.getNickname());
        }
        assertTrue(liuYutong);
    }

    @Test
    public void aBadAgeRangeIsRefusedAndNoCityMeansAnyCity() {
        SearchActivity search = openSearch();
        // A start age above the end age is refused: a toast is shown and the screen stays open.
        ages(search, "30", "20");
        click(search.findViewById(R.id.tv_save));
        assertEquals("请输入有效的年龄段", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        ages(search, "18", "40");
        // The refused save left no result on the activity.
        assertNull(shadowOf(search).getResultIntent());
        List<MainListBean> shown = saveAndReload(search);
        // With no city or sex chosen, those extras are left out, and members from more than one
        // city come back.
        assertFalse(shadowOf(search).getResultIntent().hasExtra("city_id"));
        assertFalse(shadowOf(search).getResultIntent().hasExtra("gander"));
        boolean beijing = false;
        boolean shanghai = false;
        for (MainListBean m : shown) {
            int age = Integer.parseInt(m.getAge());
            assertTrue(age >= 18 && age <= 40);
            beijing |= "北京".equals(m.getCityName());
            shanghai |= "上海".equals(m.getCityName());
        }
        assertTrue(beijing && shanghai);
    }
}
