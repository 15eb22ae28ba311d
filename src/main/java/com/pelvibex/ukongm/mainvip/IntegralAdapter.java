/*
 * Renders one voucher card per IntegralVoucherBean, choosing the background, button shape, type
 * label and text colours from can_get and use_type, then filling in the dates, cost and stock
 * text. Clicks on tv_click are registered as child clicks, so the host screen's
 * OnItemChildClickListener receives them.
 */
package com.pelvibex.ukongm.mainvip;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.IntegralVoucherBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

import java.util.List;

/**
 * 优惠券列表
 */

public class IntegralAdapter extends BaseQuickAdapter<IntegralVoucherBean, RecyclerViewHolder> {

    public IntegralAdapter(@Nullable List<IntegralVoucherBean> data) {
        super(R.layout.integral_voucher_item, data);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, IntegralVoucherBean item) {
        // Both colours start as voucher_no and only the can_get "1" branches replace them, so an
        // unavailable voucher keeps voucher_no for both and an empty label.
        int text_color = ContextCompat.getColor(mContext, R.color.voucher_no);
        int text_color2 = ContextCompat.getColor(mContext, R.color.voucher_no);
        String name = "";
        // A can_get of "1" gets the red button; inside that branch, use_type "1" picks the
        // use-voucher style and any other use_type picks the exchange style.
        if ("1".equals(item.getCan_get())) {
            helper.setBackgroundRes(R.id.tv_click, R.drawable.semicircle_red);
            if ("1".equals(item.getUse_type())) {
                helper.setBackgroundRes(R.id.ll_voucher, R.mipmap.ic_voucher__use_bg);
                text_color = ContextCompat.getColor(mContext, R.color.voucher_use);
                text_color2 = ContextCompat.getColor(mContext, R.color.voucher_use2);
                name = "抵用券";
            } else {
                helper.setBackgroundRes(R.id.ll_voucher, R.mipmap.ic_voucher_exchange_bg);
                text_color = ContextCompat.getColor(mContext, R.color.voucher_exchange);
                text_color2 = ContextCompat.getColor(mContext, R.color.voucher_exchange2);
                name = "兑换券";
            }
        } else {
            helper.setBackgroundRes(R.id.ll_voucher, R.mipmap.ic_voucher_no_bg).setBackgroundRes(R.id.tv_click, R.drawable.semicircle_gray);
            text_color = ContextCompat.getColor(mContext, R.color.voucher_no);
        }
        helper.setTextColor(R.id.tv_voucher_name, text_color).setText(R.id.tv_voucher_name, name)
                .setTextColor(R.id.tv_voucher_conditions, text_color2).setText(R.id.tv_voucher_conditions, item.getContent())
                .setTextColor(R.id.tv_voucher_use_time, text_color2).setTextColor(R.id.tv_voucher_get_tiem, text_color2)
                .setText(R.id.tv_voucher_use_time, "使用时间：" + item.getUse_start_time() + "-" + item.getUse_end_time())
                .setText(R.id.tv_voucher_get_tiem, "兑换时间：" + item.getStart_time() + "-" + item.getEnd_time())
                .setText(R.id.tv_integral_num, item.getIntegral());
        // The stock text shows the count for zero or more, nothing for -1 and the sold-out text
        // for any lower value; for example "5" gives the count 5, "0" gives the count 0 and "-2"
        // gives the sold-out text.
        if (Integer.valueOf(item.getNum()) >= 0) {
            helper.setText(R.id.tv_num, " 数量：" + item.getNum());
        } else if (Integer.valueOf(item.getNum()) == -1) {
            helper.setText(R.id.tv_num, "");
        } else {
            helper.setText(R.id.tv_num, "已抢完");
        }
        // Every row registers tv_click, so the button reports clicks even when can_get is not "1";
        // the activity then applies its own stock and balance checks.
        helper.addOnClickListener(R.id.tv_click);
    }
}
