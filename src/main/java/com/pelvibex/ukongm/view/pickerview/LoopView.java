package com.pelvibex.ukongm.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical column of text items, the one in the middle band being the selected
 * item. It is dragged or flung and then settles on the nearest item; a tap above or below the
 * band turns the wheel to the tapped item. By default the items wrap around (setNotLoop stops at
 * the ends). Whenever the selection settles, and on setCurrentItem, the LoopListener is told the
 * index.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<String>();
    private LoopListener listener;
    private boolean loop = true;
    private boolean viewYear = true;
    private int selected;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int itemHeight;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    /** Scroll offset in pixels: item k is centred when offset == k * itemHeight. */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragged;
    private boolean settling;

    /** One animation frame of a fling or settle; when it ends, selects the centred item. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        textSize = 18 * density;
        itemHeight = (int) (textSize * 2.2f);
        centerPaint.setColor(Color.rgb(0x31, 0x31, 0x31));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.rgb(0xaf, 0xaf, 0xaf));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.rgb(0xd5, 0xd5, 0xd5));
        linePaint.setStrokeWidth(density);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * True (the default) for short items such as years, hours or minutes, drawn at the full text
     * size; false for long items such as whole dates, whose text shrinks to fit the wheel's width.
     */
    public void setIsViewYear(boolean isViewYear) {
        viewYear = isViewYear;
        requestLayout();
        invalidate();
    }

    /** Replaces the items; the selection is kept where it still exists, else moved to the last item. */
    public void setList(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        scroller.forceFinished(true);
        settling = false;
        selected = items.isEmpty() ? 0 : Math.min(selected, items.size() - 1);
        offset = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    /** Stops the items from wrapping around: the wheel ends at the first and the last item. */
    public void setNotLoop() {
        loop = false;
        offset = selected * itemHeight;
        invalidate();
    }

    /** Selects the item at index (clamped to the list) and tells the listener. */
    public void setCurrentItem(int index) {
        if (items.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        settling = false;
        selected = Math.max(0, Math.min(index, items.size() - 1));
        offset = selected * itemHeight;
        invalidate();
        if (listener != null) {
            listener.onItemSelect(selected);
        }
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        centerPaint.setTextSize(textSize);
        int widest = 0;
        for (String item : items) {
            widest = Math.max(widest, (int) centerPaint.measureText(item));
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight() + itemHeight, widthMeasureSpec);
        int height = resolveSize(VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float size = textSize;
        if (!viewYear) {
            centerPaint.setTextSize(textSize);
            float room = getWidth() - getPaddingLeft() - getPaddingRight();
            for (String item : items) {
                float w = centerPaint.measureText(item);
                if (w > room && room > 0) {
                    size = Math.min(size, textSize * room / w);
                }
            }
        }
        centerPaint.setTextSize(size);
        outerPaint.setTextSize(size * 0.85f);

        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);

        int first = (int) Math.floor((offset - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((offset + centerY) / itemHeight) + 1;
        for (int k = first; k <= last; k++) {
            int index = indexOf(k);
            if (index < 0) {
                continue;
            }
            float y = centerY + k * itemHeight - offset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    /** The item shown at wheel slot k, or -1 for a slot beyond the ends of a non-looping wheel. */
    private int indexOf(int k) {
        int n = items.size();
        if (loop) {
            return ((k % n) + n) % n;
        }
        return k >= 0 && k < n ? k : -1;
    }

    private int minOffset() {
        return loop ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        return loop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                downY = lastY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                offset = clamp(offset - (int) (event.getY() - lastY));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    settleTo(Math.round((float) offset / itemHeight) + rows);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    settling = true;
                    scroller.fling(0, offset, 0, (int) -velocity, 0, 0, minOffset(), maxOffset());
                    removeCallbacks(settleStep);
                    postOnAnimation(settleStep);
                } else {
                    settleTo(Math.round((float) offset / itemHeight));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int clamp(int value) {
        return Math.max(minOffset(), Math.min(maxOffset(), value));
    }

    /** Scrolls smoothly to wheel slot k (clamped for a non-looping wheel). */
    private void settleTo(int k) {
        int target = clamp(k * itemHeight);
        settling = true;
        scroller.startScroll(0, offset, 0, target - offset, 250);
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    private void step() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            postOnAnimation(settleStep);
            return;
        }
        int k = Math.round((float) offset / itemHeight);
        if (offset != k * itemHeight) {
            settleTo(k);
            return;
        }
        settling = false;
        int index = indexOf(k);
        if (index < 0) {
            return;
        }
        selected = index;
        offset = selected * itemHeight;
        invalidate();
        if (listener != null) {
            listener.onItemSelect(selected);
        }
    }
}
