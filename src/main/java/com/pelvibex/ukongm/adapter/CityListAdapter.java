/*
 * Feeds a ListView from a list of CityBean, inflating city_list_item once per recycled row and
 * caching its name view in a ViewHolder kept as the row's tag. The list is held by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CityBean;

import java.util.List;

/**
 * List of cities (public/getCityLists), one region name a row.
 */
public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<CityBean> list;

    public CityListAdapter(Context context, List<CityBean> list) {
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
        // Ids are just positions, so they do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the list supplies the row's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, since a recycled row still shows the previous city's name.
        holder.name.setText(list.get(position).getRegion_name());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
    }
}
