/*
 * Drives MainActivity after a login and checks which tab and fragment it shows. main() logs
 * account 1 in by the older path and builds the screen. shown() finds the fragment visible in
 * main_content and selectedTab() reads the tab text, and the tests compare both after each tap.
 * Drawer changes are followed by frames() before isDrawerOpen is checked.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.fragment.HomeFragment;
import com.pelvibex.ukongm.fragment.NewActiveFragment;
import com.pelvibex.ukongm.fragment.NewFoodFragment;
import com.pelvibex.ukongm.fragment.SettingFragment;
import com.pelvibex.ukongm.fragment.ThreeFragment;
import com.pelvibex.ukongm.fragment.TucaoFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTestBase {

    private MainActivity main() {
        // The login comes first so MainActivity is built with a user already set.
        loginOld("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Hidden fragments stay in the manager after a tab switch, so visibility picks the
            // current one. Null is returned when none shows, and callers then fail on getView() or
            // instanceof.
            if (f.getId() == R.id.main_content && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static String selectedTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // If no tab is selected the position is -1, getTabAt returns null and this throws instead
        // of returning text.
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    /** Lets the screen draw for a while, as the display does: the drawer slides as it is drawn. */
    private static void frames(MainActivity main) {
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 frames of 16 ms advance the clock by 800 ms. After each step the decor view is drawn
        // into an offscreen bitmap of its own size.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void afterTheOlderLoginTheMainScreenShowsTheHomeTab() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("ukong123");
        click(login.findViewById(R.id.iv_login));
        settle();
        // MainActivity is built from the intent the login started, so whatever that intent carries
        // reaches the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        settle();

        assertEquals("首页", selectedTab(main));
        assertTrue(shown(main) instanceof HomeFragment);
        TextView ranking = shown(main).getView().findViewById(R.id.tv_content);
        assertEquals("积分排名第18,", ranking.getText().toString());
        assertEquals("林小雨", ((TextView) main.findViewById(R.id.menu_name)).getText().toString());

        click(shown(main).getView().findViewById(R.id.tv_rule));
        // The rule opens a popup, not an activity, so its text is taken from the application's
        // latest popup window.
        TextView rule = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_content);
        assertTrue(rule.getText().toString().startsWith("每日签到得5积分"));
    }

    @Test
    public void homeTilesSwitchToTheirTabs() {
        MainActivity main = main();
        // The home fragment is kept here because the later tiles are tapped on it. Before each
        // tile the home tab is selected again to put this fragment back on screen.
        Fragment home = shown(main);

        click(home.getView().findViewById(R.id.iv_book));
        settle();
        assertEquals("借阅", selectedTab(main));
        // This tab's fragment view is the grid itself, and its item 1 passes id 2 and its name on
        // to BookListActivity.
        GridView types = (GridView) shown(main).getView();
        assertEquals(3, types.getAdapter().getCount());
        click(types.getAdapter().getView(1, null, types));
        Intent books = shadowOf(main).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("2", books.getStringExtra("id"));
        assertEquals("历史人文", books.getStringExtra("name"));

        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(0).select();
        click(home.getView().findViewById(R.id.iv_food2));
        settle();
        assertEquals("点餐", selectedTab(main));
        assertTrue(shown(main) instanceof NewFoodFragment);

        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(0).select();
        click(home.getView().findViewById(R.id.iv_tucao));
        settle();
        assertEquals("吐槽", selectedTab(main));
        assertTrue(shown(main) instanceof TucaoFragment);

        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(0).select();
        click(home.getView().findViewById(R.id.iv_active));
        settle();
        assertEquals("活动", selectedTab(main));
        assertTrue(shown(main) instanceof NewActiveFragment);
    }

    @Test
    public void theSideMenuOpensAndSwitchesPages() {
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(4).select();
        settle();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        // Tab 4, the fifth, was selected above; its fragment holds the head icon that opens the
        // drawer.
        click(shown(main).getView().findViewById(R.id.personal_head_icon));
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        click(main.findViewById(R.id.menu_setting));
        frames(main);
        settle();
        // Choosing a menu entry both closes the drawer and swaps the content to the settings
        // fragment.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(main) instanceof SettingFragment);

        // Back on the settings page reopens the drawer instead of going to a tab.
        click(shown(main).getView().findViewById(R.id.setting_title_back));
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        click(main.findViewById(R.id.menu_three));
        frames(main);
        settle();
        assertTrue(shown(main) instanceof ThreeFragment);
        ListView stores = shown(main).getView().findViewById(R.id.leon_xListView);
        assertEquals(3, stores.getAdapter().getCount());
        // The view with id xxxx in this fragment leads to the settings fragment as well.
        click(shown(main).getView().findViewById(R.id.xxxx));
        settle();
        assertTrue(shown(main) instanceof SettingFragment);
    }
}
