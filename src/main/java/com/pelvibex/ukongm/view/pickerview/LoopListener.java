package com.pelvibex.ukongm.view.pickerview;

/**
 * Told the index of the item a LoopView has settled on.
 */
public interface LoopListener {
    void onItemSelect(int item);
}
