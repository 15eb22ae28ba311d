/*
 * Rows of integral_detail_item show one JiFenBean each. The three TextViews are found once per
 * inflated row and kept in a ViewHolder tag. Every getView rewrites all three, so a recycled row
 * carries nothing over from its last entry. The list is read by reference.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.JiFenBean;

import java.util.List;

/**
 * The points log (integral/myIntegral): per entry what it was for, when, and the points it added
 * or took, as the server sends them.
 */
public class JiFenAdapter extends BaseAdapter {

    private Context context;
    private List<JiFenBean> list;

    public JiFenAdapter(Context context, List<JiFenBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.integral_detail_item, null);
            holder = new ViewHolder();
            // tv_name holds the entry's description and tv_num its point change.
            holder.info = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.points = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiFenBean bean = list.get(position);
        holder.info.setText(bean.getInfo());
        holder.time.setText(bean.getCreate_time());
        holder.points.setText(bean.getAdd_integral());
        return convertView;
    }

    /**
     * Caches the row's views, so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView info;
        TextView time;
        TextView points;
    }
}
