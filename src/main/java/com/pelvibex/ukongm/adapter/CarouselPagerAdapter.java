package com.pelvibex.ukongm.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter for an endless banner: with two or more real items it reports many rounds of them,
 * maps each virtual page onto its real item and keeps its pager away from the first page, so the
 * banner can be turned either way without reaching an end. Subclasses give the real count and build
 * the page of a real position.
 */
public abstract class CarouselPagerAdapter<V extends ViewPager> extends PagerAdapter {

    /** How many rounds of the real items the pager sees. */
    private static final int ROUNDS = 1000;

    private final V viewPager;
    private boolean recentrePending;

    public CarouselPagerAdapter(V viewPager) {
        this.viewPager = viewPager;
    }

    /** The number of real items. */
    public abstract int getRealDataCount();

    /** Builds the page of real item realPosition, adds it to container and returns it. */
    public abstract Object instantiateRealItem(ViewGroup container, int realPosition);

    @Override
    public int getCount() {
        int real = getRealDataCount();
        return real > 1 ? real * ROUNDS : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateRealItem(container, position % getRealDataCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Whenever the pager stands on virtual page 0 (at the start, or after it wrapped round), it is
     * moved, without animation, to the first real item of the middle round.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (recentrePending || !needsRecentre()) {
            return;
        }
        recentrePending = true;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                recentrePending = false;
                if (needsRecentre()) {
                    viewPager.setCurrentItem(ROUNDS / 2 * getRealDataCount(), false);
                }
            }
        });
    }

    private boolean needsRecentre() {
        return viewPager.getAdapter() == this && getRealDataCount() > 1 && viewPager.getCurrentItem() == 0;
    }
}
