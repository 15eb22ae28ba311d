/*
 * Shows a list of VIP activity entries and opens the tapped one in a web page. The base list
 * screen gets the request address from dataUrl, the adapter from getAdapter and the parsing of
 * each response from getBeanList. initView sets a vertical layout and turns off both
 * pull-to-refresh and load-more.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.WebActivity;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.VipActiveBean;
import com.pelvibex.ukongm.utils.DataFactory;

import java.util.ArrayList;

public class VipActiveActivity extends ListActivity<VipActiveBean> implements BaseQuickAdapter.OnItemClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_active);
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        setCanRefresh(false);
        setCanLoadeMore(false);
    }

    @Override
    protected String dataUrl() {
        return "https://chat.service.example/Ukluck/luckList";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new VipActiveAdapter();
    }

    @Override
    protected ArrayList<VipActiveBean> getBeanList(Result jsonBean) {
        return DataFactory.jsonToArrayList(jsonBean.getData(), VipActiveBean.class);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is looked up in mAdapter by position, and its url and title go to WebActivity
        // as the "url" and "title" extras.
        VipActiveBean item = (VipActiveBean) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("url",item.getUrl());
        bundle.putString("title",item.getTitle());
        goActivity(WebActivity.class,bundle);
    }
}
