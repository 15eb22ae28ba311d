/*
 * Lists point history records through ListActivity's shared loading, using IntegralDetailAdapter
 * rows and one endpoint for both modes. The "type" extra, read in initView, picks the title and
 * the array the first page is read from: "list" for INTEGRAL and "u_list" for BALANCE. Later pages
 * parse the data string directly as an array.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.IntegralDetailBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分收入明细
 */
public class IntegralDetailActivity extends ListActivity<IntegralDetailBean> {
    public static final int INTEGRAL = 1;//积分
    public static final int BALANCE = 2;//可用积分

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Defaults to INTEGRAL; initView overwrites it from the "type" extra, which also defaults to
     * 1.
     */
    int type = INTEGRAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
    }

    @Override
    protected void initView() {
        type = getData("type", 1);
        // A type other than 1 or 2 leaves the title text unchanged.
        switch (type) {
            case INTEGRAL:
                tvTitle.setText(R.string.title_integral);
                break;
            case BALANCE:
                tvTitle.setText(R.string.title_balance);
                break;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    @Override
    protected String dataUrl() {
        return "https://chat.app.example/integral/myIntegralV2";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new IntegralDetailAdapter();
    }

    @Override
    protected ArrayList<IntegralDetailBean> getBeanList(Result jsonBean) {
        ArrayList<IntegralDetailBean> integralDetailBeans = null;
        try {
            // Page 0 is the first load, whose data is an object that wraps the arrays; every other
            // page treats the data as a bare array of records.
            if (page == 0) {
                JSONObject jsonObject = new JSONObject(jsonBean.getData());
                String list = "";
                switch (type) {
                    case INTEGRAL:
                        list = jsonObject.getString("list");
                        break;
                    case BALANCE:
                        list = jsonObject.getString("u_list");
                        break;
                }
                integralDetailBeans = DataFactory.jsonToArrayList(list, IntegralDetailBean.class);
            } else {
                integralDetailBeans = DataFactory.jsonToArrayList(jsonBean.getData(), IntegralDetailBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return integralDetailBeans;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
