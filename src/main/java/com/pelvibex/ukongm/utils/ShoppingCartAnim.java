/*
 * Each instance finds or creates a transparent full-size layer in the activity's decor view.
 * startAnim converts both views' window positions into that layer's coordinates and adds a dot
 * there. It then runs two translations together: the horizontal one at constant speed and the
 * vertical one accelerating, which curves the path. When the set ends, the dot is hidden at once
 * and removed on a later frame.
 */
package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The "add to cart" effect: a small red dot flies in an arc from the tapped view to the cart
 * view and disappears. The dots fly in {@link #root}, a transparent layer over the activity.
 */
public class ShoppingCartAnim {
    /**
     * Later constructions find the layer by this tag, so a second instance reuses it instead of
     * stacking another over the content.
     */
    private static final String LAYER_TAG = "shopping_cart_anim_layer";
    private static final int DOT_DP = 16;
    private static final long DURATION = 500;

    /** The layer the flying dots are drawn in; one per activity, shared by all instances. */
    public final ViewGroup root;
    private final Activity activity;

    public ShoppingCartAnim(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup layer = (ViewGroup) decor.findViewWithTag(LAYER_TAG);
        if (layer == null) {
            layer = new FrameLayout(activity);
            layer.setTag(LAYER_TAG);
            // Not clickable, so taps pass through to the content underneath.
            layer.setClickable(false);
            decor.addView(layer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root = layer;
    }

    /** Flies a dot from the centre of startView to the centre of cartView. */
    public void startAnim(View startView, View cartView) {
        int size = DisplayUtil.dip2px(activity, DOT_DP);
        int[] rootLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        startView.getLocationInWindow(startLoc);
        cartView.getLocationInWindow(endLoc);
        // Centres the dot on the view: with the view at x 100, the layer at 0, a width of 60 and a
        // dot of 48 px, the dot's left edge is 100 + 30 - 24 = 106.
        int startX = startLoc[0] - rootLoc[0] + startView.getWidth() / 2 - size / 2;
        int startY = startLoc[1] - rootLoc[1] + startView.getHeight() / 2 - size / 2;
        int endX = endLoc[0] - rootLoc[0] + cartView.getWidth() / 2 - size / 2;
        int endY = endLoc[1] - rootLoc[1] + cartView.getHeight() / 2 - size / 2;

        final View dot = new View(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#F44336"));
        dot.setBackground(circle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = startX;
        params.topMargin = startY;
        root.addView(dot, params);

        // The deltas are relative to the dot's margin position. AnimationSet(false) lets each
        // child keep its own interpolator, which shapes the arc.
        TranslateAnimation moveX = new TranslateAnimation(0, endX - startX, 0, 0);
        moveX.setInterpolator(new LinearInterpolator());
        TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, endY - startY);
        moveY.setInterpolator(new AccelerateInterpolator());
        AnimationSet set = new AnimationSet(false);
        // Without fill-after the dot is not kept drawn at the end point.
        set.setFillAfter(false);
        set.addAnimation(moveX);
        set.addAnimation(moveY);
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs while drawing, so removal is posted until after the current
                // frame; GONE hides the dot in between.
                dot.setVisibility(View.GONE);
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(dot);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dot.startAnimation(set);
    }
}
