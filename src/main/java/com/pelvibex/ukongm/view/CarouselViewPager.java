package com.pelvibex.ukongm.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner ViewPager that turns to the next page by itself every few seconds while it is attached
 * to a window, holds still while touched, and follows its screen's life cycle through
 * setLifeCycle (0 resume, 1 pause, 2 destroy). The adapter (a CarouselPagerAdapter) maps its
 * pages onto the real items; after the last page it starts again at the first.
 */
public class CarouselViewPager extends ViewPager {

    private static final int RESUME = 0;
    private static final int PAUSE = 1;
    private static final int DESTROY = 2;
    private static final long INTERVAL_MS = 3000;

    private boolean paused;
    private boolean destroyed;
    private boolean touching;
    private boolean attached;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            schedule();
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0: the screen resumed, turning starts again; 1: the screen paused, turning stops;
     * 2: the screen is destroyed, turning stops for good.
     */
    public void setLifeCycle(int lifeCycle) {
        switch (lifeCycle) {
            case RESUME:
                paused = false;
                break;
            case PAUSE:
                paused = true;
                break;
            case DESTROY:
                destroyed = true;
                break;
            default:
                return;
        }
        schedule();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            schedule();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        schedule();
        super.onDetachedFromWindow();
    }

    /** Drops any pending turn and plans the next one if the pager should be turning. */
    private void schedule() {
        removeCallbacks(advance);
        if (attached && !paused && !destroyed && !touching && getAdapter() != null
                && getAdapter().getCount() > 1) {
            postDelayed(advance, INTERVAL_MS);
        }
    }
}
