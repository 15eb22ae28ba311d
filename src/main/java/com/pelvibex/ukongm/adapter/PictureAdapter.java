/*
 * Each row is a plain ImageView built in code, a 60 dp square in Gallery layout params, showing
 * the user's getHeaderpic URL. setSelectItem stores one index and redraws the strip only when it
 * changes. getView styles each picture by comparing its position with that index.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DisplayUtil;

import java.util.List;

/**
 * Strip of the users' head pictures under the square's pager. The selected user (setSelectItem)
 * is shown full size and opaque, the others smaller and faded.
 */
public class PictureAdapter extends BaseAdapter {

    /**
     * Converted to pixels for each new view, e.g. 120 px at a density of 2.
     */
    private static final int SIZE_DP = 60;

    private Context context;
    private List<User> list;
    /**
     * Starts at 0, so the first user is the selected one until setSelectItem is called.
     */
    private int selectItem;

    public PictureAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            img = new ImageView(context);
            int size = DisplayUtil.dip2px(context, SIZE_DP);
            img.setLayoutParams(new Gallery.LayoutParams(size, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView = img;
        } else {
            img = (ImageView) convertView;
        }
        boolean selected = position == selectItem;
        // Other pictures get half opacity and 0.8 scale, so 60 dp shows as 48 dp; this is set on
        // every call because recycled views keep their last style.
        img.setAlpha(selected ? 1f : 0.5f);
        img.setScaleX(selected ? 1f : 0.8f);
        img.setScaleY(selected ? 1f : 0.8f);
        // Cleared so a reused view does not show the previous user while loading.
        img.setImageDrawable(null);
        BitmapHelper.display(context, img, list.get(position).getHeaderpic());
        return convertView;
    }
}
