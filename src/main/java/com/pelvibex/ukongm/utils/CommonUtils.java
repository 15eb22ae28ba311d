package com.pelvibex.ukongm.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/** Small helpers of the chat and comment screens (emoji panel, emoji size). */
public class CommonUtils {
    /** dp to pixels. */
    public static int px(Context context, int dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    /**
     * Grows a just-shown view from no height to its natural height. The handler gets an empty
     * message at every step and at the end, so that its owner can keep a list scrolled to the bottom.
     */
    public static void animateExpanding(final View view, final Handler handler) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int originalHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int target = originalHeight > 0 ? originalHeight : view.getMeasuredHeight();
        if (params == null || target <= 0) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.height = originalHeight;
                view.setLayoutParams(params);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        animator.start();
    }
}
