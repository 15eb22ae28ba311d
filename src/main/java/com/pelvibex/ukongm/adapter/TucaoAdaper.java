package com.pelvibex.ukongm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab pager of fragments with their tab titles (forum categories, store types). There is one page
 * per fragment; page i is titled titles[i].
 */
public class TucaoAdaper extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TucaoAdaper(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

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
        return position < titles.size() ? titles.get(position) : "";
    }
}
