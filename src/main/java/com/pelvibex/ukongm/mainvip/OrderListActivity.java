/*
 * Shows four tabbed order lists over a ViewPager, one OrderListFragment per tab. Each fragment
 * gets a type filter from the types array, which lines up index by index with titles. The tab
 * shown first comes from an integer extra.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;

public class OrderListActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Lines up by index with titles: tab i passes types[i] as the fragment's "type" argument, so
     * 全部 (all) gets "" and 待评价 (awaiting review) gets "2".
     */
    private String[] types = {"", "1", "2", "3"};
    private String[] titles = {"全部", "待付款", "待评价", "退款"};
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initView() {
        // The starting tab index is read under the key order_id, default 0; a value of 3 opens the
        // 退款 (refund) tab.
        position = getData("order_id", 0);

        // A limit equal to the tab count keeps every fragment alive once it is created, so
        // switching tabs does not rebuild the lists.
        viewpager.setOffscreenPageLimit(titles.length);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                OrderListFragment mFragment = new OrderListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", types[position]);
                mFragment.setArguments(bundle);
                return mFragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Must follow setAdapter so the tabs take their labels from getPageTitle.
        tabs.setupWithViewPager(viewpager);
        viewpager.setCurrentItem(position);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
