/*
 * Shows one list of cities and returns the tapped one to the calling screen. getBeanList turns the
 * response data into CityBean objects, the adapter shows each region name, and onItemClick puts
 * the name and id in the "value" and "value_id" extras with RESULT_OK before finishing.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CityBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

import java.util.ArrayList;

/**
 * 城市列表界面
 */
public class CityListActivity extends ListActivity implements BaseQuickAdapter.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
    }

    @Override
    protected void initView() {
        findViewById(R.id.older_part).setVisibility(View.GONE);
        // Refresh and load-more are switched off, and the click listener goes on mAdapter, which
        // must already exist when initView runs.
        setCanRefresh(false);
        setCanLoadeMore(false);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected String dataUrl() {
        return "https://server.example/public/getCityLists";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BaseQuickAdapter<CityBean, RecyclerViewHolder>(R.layout.city_list_item) {
            @Override
            protected void convert(RecyclerViewHolder helper, CityBean item) {
                helper.setText(R.id.tv_name, item.getRegion_name());
            }
        };
    }

    @Override
    protected ArrayList getBeanList(Result jsonBean) {
        return DataFactory.jsonToArrayList(jsonBean.getData(), CityBean.class);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The tapped row is read back from the adapter and cast, since the list is typed raw.
        CityBean item = (CityBean) mAdapter.getItem(position);
        intent.putExtra("value", item.getRegion_name());
        intent.putExtra("value_id", item.getRegion_id());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back finishes without setResult, so the caller gets Android's default RESULT_CANCELED.
     */
    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
