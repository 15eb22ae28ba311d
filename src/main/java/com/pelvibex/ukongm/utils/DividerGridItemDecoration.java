/*
 * Reserves a 1 px strip at the right and bottom of each item, then paints both strips grey. Each
 * item owns its own lines, so adjacent cells' strips form the grid.
 */
package com.pelvibex.ukongm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws 1 px grey lines to the right of and below every cell of a grid list. */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gives the divider room, so the lines drawn in onDraw fall in space the items do not
        // cover.
        outRect.set(0, 0, SIZE, SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The edges include the item's margins, so lines sit outside the margin box.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom line runs SIZE past right, which fills the corner where it meets the
            // right line.
            c.drawRect(left, bottom, right + SIZE, bottom + SIZE, paint);
            c.drawRect(right, top, right + SIZE, bottom, paint);
        }
    }
}
