/*
 * Builds the main screen's four tabs. initView fills two parallel lists, a fragment and its title
 * per tab, and hands them to an anonymous FragmentPagerAdapter that reads both lists by position.
 * It then links the TabLayout to the ViewPager. onCreate only sets the layout, and initView needs
 * vp and tabs already bound.
 */
package com.pelvibex.ukongm;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.pelvibex.ukongm.main.MainFragment;
import com.pelvibex.ukongm.mainborrowbook.BorrowBookFragment;
import com.pelvibex.ukongm.mainmessage.MessageFragment;
import com.pelvibex.ukongm.mainvip.VipFragment;
import com.pelvibex.ukongm.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tabs in a ViewPager. The tab fragments load when they become visible
 * (setUserVisibleHint) and pad their own toolbars, as the content draws under the status bar.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Parallel to titles: index i of both lists is one tab, and the order of adding is the tab
     * order.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        StatusBarCompat.translucentStatus(mActivity);
        fragments.add(new MainFragment());
        titles.add(getString(R.string.tab_members));
        fragments.add(new BorrowBookFragment());
        titles.add(getString(R.string.tab_borrow));
        fragments.add(new MessageFragment());
        titles.add(getString(R.string.tab_messages));
        fragments.add(new VipFragment());
        titles.add(getString(R.string.tab_me));
        // getItem is asked only for a fragment the FragmentManager does not already hold, so each
        // list entry is the one instance for its tab.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // With four pages and a limit of 3 on each side, every other page stays in range of the
        // current one (tab 0 to tab 3 is the farthest, 3 away), so no tab's view is torn down by
        // switching.
        vp.setOffscreenPageLimit(3);
        // Makes one tab per adapter page, labelled from getPageTitle, and keeps tab selection and
        // paging in step.
        tabs.setupWithViewPager(vp);
    }
}
