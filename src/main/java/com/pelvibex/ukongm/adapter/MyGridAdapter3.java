package com.pelvibex.ukongm.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of pictures by URL as square cells, like MyGridAdapter but leaving taps to the grid's own
 * item listener.
 */
public class MyGridAdapter3 extends TrendsPicturesAdapter {

    public MyGridAdapter3(Context context, List<String> urls) {
        super(context, urls);
    }
}
