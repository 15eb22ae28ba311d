/*
 * Feeds a list of reason strings into rows of item_complain, keeping each row's only TextView as
 * its tag so a recycled row needs no lookup. The strings are read from the list passed in, by
 * reference.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;

import java.util.List;

/**
 * Single-choice list of complaint reasons; a row is checkable, so the list shows which reason is
 * picked.
 */
public class ComplainAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public ComplainAdapter(Context context, List<String> list) {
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
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_complain, null);
            text = (TextView) convertView.findViewById(R.id.complain_item_tv);
            // The tag is the TextView itself, so getTag is cast straight back to it.
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        // Rewritten on every call, as a recycled row still holds the text of its last position.
        text.setText(list.get(position));
        return convertView;
    }
}
