package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager over the film cards; the card list grows page by page and is cleared on a reload, and each
 * notifyDataSetChanged shows it as it is then.
 */
public class MyFilmVPAdapter extends MyVpAdapgerThree {

    public MyFilmVPAdapter(Context context, List<View> views) {
        super(context, views);
    }
}
