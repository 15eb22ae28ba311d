package com.pelvibex.ukongm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvibex.ukongm.bean.FoodItem;
import com.pelvibex.ukongm.fragment.FoodItemFragment;

import java.util.List;

/**
 * Tab pager of a food category: one FoodItemFragment per sub-category, titled with the
 * sub-category's name (a lone page for a category without sub-categories has no title).
 */
public class FoodItemPagerAdapter extends FragmentPagerAdapter {

    private List<FoodItemFragment> fragments;
    private List<FoodItem> foods;

    public FoodItemPagerAdapter(FragmentManager fm, List<FoodItemFragment> fragments, List<FoodItem> foods) {
        super(fm);
        this.fragments = fragments;
        this.foods = foods;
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
        return position < foods.size() ? foods.get(position).getName() : "";
    }
}
