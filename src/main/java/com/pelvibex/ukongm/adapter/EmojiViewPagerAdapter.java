/*
 * Pages are the ready-built GridViews from the list, reused each time the pager comes back to a
 * position rather than rebuilt. instantiateItem attaches the page and returns the view itself,
 * which is why isViewFromObject compares by identity.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pager over the emoji keyboard: one page per grid of emoji (each grid backed by an
 * EmojiGridViewAdapter), in list order.
 */
public class EmojiViewPagerAdapter extends PagerAdapter {

    private List<GridView> pages;

    public EmojiViewPagerAdapter(Context context, List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = pages.get(position);
        // A View can have only one parent, so a page still attached elsewhere is taken off first;
        // addView would throw IllegalStateException otherwise.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid; the list keeps it for the next instantiateItem.
        container.removeView((View) object);
    }
}
