/*
 * Fills each integral_detail_item row with a record's point change, its description text and its
 * creation time, taking the bean's values as they are with no formatting or checks.
 */
package com.pelvibex.ukongm.mainvip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.IntegralDetailBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

/**
 * 积分明细
 */

public class IntegralDetailAdapter extends BaseQuickAdapter<IntegralDetailBean, RecyclerViewHolder> {

    public IntegralDetailAdapter() {
        super(R.layout.integral_detail_item);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, IntegralDetailBean item) {
        helper.setText(R.id.tv_num, item.getAdd_integral())
                .setText(R.id.tv_name, item.getInfo())
                .setText(R.id.tv_time, item.getCreate_time());
    }
}
