/*
 * Rows of item_job show each Job's getDicDescription text; the row's TextView is stored as its tag
 * and reused when the list recycles the row.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.Job;

import java.util.List;

/**
 * Single-choice list of occupations; a row is checkable, so the list shows the picked job.
 */
public class JobAdapter extends BaseAdapter {

    private Context context;
    private List<Job> list;

    public JobAdapter(Context context, List<Job> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_job, null);
            text = (TextView) convertView.findViewById(R.id.job_item_tv);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        // Only the description is shown; getItem still returns the whole Job for the picked row.
        text.setText(list.get(position).getDicDescription());
        return convertView;
    }
}
