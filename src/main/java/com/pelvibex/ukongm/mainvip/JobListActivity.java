/*
 * Shows the jobs from the jobsList endpoint as a simple picker and returns the tapped job to the
 * caller. ListActivity loads and parses the data through dataUrl, getAdapter and getBeanList,
 * while initView turns off refresh and load-more and attaches the click listener. A tap puts the
 * job's description in "value" and its dicValue in "value_id", sets RESULT_OK and finishes.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.JobBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

import java.util.ArrayList;

/**
 * 职业列表
 */
public class JobListActivity extends ListActivity implements BaseQuickAdapter.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
    }

    @Override
    protected void initView() {
        setCanRefresh(false);//禁止刷新
        setCanLoadeMore(false);//禁止加载更多
        // mAdapter is dereferenced here, so it has to be built from getAdapter before initView
        // runs.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        JobBean item = (JobBean) mAdapter.getItem(position);
        intent.putExtra("value", item.getDicDescription());
        intent.putExtra("value_id", item.getDicValue());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String dataUrl() {
        return "https://chat.app.example/Member/jobsList";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Rows reuse the city_list_item layout and show only the job description.
        return new BaseQuickAdapter<JobBean, RecyclerViewHolder>(R.layout.city_list_item) {
            @Override
            protected void convert(RecyclerViewHolder helper, JobBean item) {
                helper.setText(R.id.tv_name, item.getDicDescription());
            }
        };
    }

    @Override
    protected ArrayList<JobBean> getBeanList(Result jsonBean) {
        return DataFactory.jsonToArrayList(jsonBean.getData(), JobBean.class);
    }
}
