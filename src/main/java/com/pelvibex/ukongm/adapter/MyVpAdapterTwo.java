package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager over the square's page views, shown in list order and refreshed by notifyDataSetChanged.
 */
public class MyVpAdapterTwo extends MyVpAdapgerThree {

    public MyVpAdapterTwo(Context context, List<View> views) {
        super(context, views);
    }
}
