/*
 * Feeds every touch event to a GestureDetector, which reports true only on the up event that ends
 * a single tap. Only then is the item under the finger looked up and its adapter position handed
 * to the listener. The event is consumed only when a position is delivered, so scrolling and other
 * gestures pass through to the list.
 */
package com.pelvibex.ukongm.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item touch listener that turns a single tap on a RecyclerView item into a call of
 * RVOnClickListener with that item's adapter position.
 */
public class RVTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final RVOnClickListener listener;
    private final GestureDetector gestureDetector;

    public RVTouchListener(Context context, RecyclerView recyclerView, RVOnClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        // onSingleTapUp returns true, so gestureDetector.onTouchEvent is true exactly for the up
        // event that completes a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed before the checks so it sees the whole gesture, even for events that
        // land outside any child.
        if (gestureDetector.onTouchEvent(e) && child != null && listener != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child whose adapter position is NO_POSITION, such as one being removed or not yet
            // laid out, gets no call.
            if (position != RecyclerView.NO_POSITION) {
                listener.onRVClickListener(position);
                // Returning true intercepts the gesture from the item's own views, and the rest of
                // it goes to the empty onTouchEvent.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
