/*
 * Supplies square avatar images for a FancyCoverFlow widget, one per User in the list. An
 * ImageView is created only when the widget offers no reusable view. Each new view is sized to a
 * third of the display width on both sides and stretched with FIT_XY. Every bind loads the user's
 * headerpic through xUtils BitmapUtils.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.bean.User;

import java.util.List;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private List<User> list ;

    private Context context;

    @Override
    public int getCount() {
        return list.size();
    }
    public FancyCoverFlowSampleAdapter(Context context,List<User> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        ImageView imageView = null;

        // A reusable view is cast straight to ImageView, because this adapter only ever hands out
        // ImageViews.
        if (reuseableView != null) {
            imageView = (ImageView) reuseableView;
        } else {
            WindowManager wm = (WindowManager)viewGroup.getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            wm.getDefaultDisplay().getHeight();
            imageView = new ImageView(viewGroup.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // For example, a display 1080 pixels wide gives 360 by 360 cells.
            imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(width/3, width/3));


        }
        // A new BitmapUtils is built on each bind, then the picture URL is loaded into the view.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(imageView, list.get(i).getHeaderpic());
        return imageView;
    }

}
