/*
 * Feeds a list widget with one row per TvTitleBean, showing its name and its stars text. A row
 * view is inflated from item_tv_title only when no recycled view is offered. Its child views are
 * then kept in a ViewHolder stored as the view's tag and reused on later calls.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.TvTitleBean;

import java.util.List;

/**
 * Films and topics to pick from (Forum/filmList): name and stars a row. setList swaps in another
 * list (the search results or the full list); the caller then notifies.
 */
public class TvTitleListAdpter extends BaseAdapter {

    private Context context;
    private List<TvTitleBean> list;

    public TvTitleListAdpter(Context context, List<TvTitleBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the adapter is notified. A null list
     * would make getCount throw.
     */
    public void setList(List<TvTitleBean> list) {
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
        // The position doubles as the id, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_title, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_title_name);
            holder.stars = (TextView) convertView.findViewById(R.id.tv_title_stars);
            // The holder rides on the view as its tag. The else branch relies on every recycled
            // view having been created by the branch above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TvTitleBean bean = list.get(position);
        holder.name.setText(bean.getName());
        holder.stars.setText(bean.getStars());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView stars;
    }
}
