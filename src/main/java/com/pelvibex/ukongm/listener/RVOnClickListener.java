package com.pelvibex.ukongm.listener;

/**
 * Receives the adapter position of a tapped RecyclerView item (see RVTouchListener).
 */
public interface RVOnClickListener {
    void onRVClickListener(int position);
}
