package com.pelvibex.ukongm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout row that acts as one button once it has a click listener: it takes every touch
 * from its children (an input field, for example), so a tap anywhere in the row reaches its own
 * click listener.
 */
public class OnTouchRelativeLayout extends RelativeLayout {

    public OnTouchRelativeLayout(Context context) {
        super(context);
    }

    public OnTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return hasOnClickListeners() || super.onInterceptTouchEvent(ev);
    }
}
