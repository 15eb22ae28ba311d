/*
 * Rows of item_lable show each Lable's getDicDescription and a tick image, both cached in a
 * ViewHolder tag. The tick follows only the Lable's ischeck string, so changing that value and
 * calling notifyDataSetChanged redraws it.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Lable;

import java.util.List;

/**
 * List of profile labels; each row shows the label's name and, when its ischeck is "1", the tick
 * lable_img (the screen flips ischeck and the tick when a row is tapped).
 */
public class LableAdapter extends BaseAdapter {

    private Context context;
    private List<Lable> list;

    public LableAdapter(Context context, List<Lable> list) {
        this.context = context;
        this.list = list;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lable, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.lable_tv);
            holder.tick = (ImageView) convertView.findViewById(R.id.lable_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Lable lable = list.get(position);
        holder.name.setText(lable.getDicDescription());
        // Any value but "1", null included, hides the tick. INVISIBLE keeps the tick's room, so
        // the name does not shift. Setting it on every call clears the state a recycled row
        // carries.
        holder.tick.setVisibility("1".equals(lable.getIscheck()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        ImageView tick;
    }
}
