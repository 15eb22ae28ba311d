/*
 * Fills one voucher_item row per voucher. Vouchers with use_type "1" show "¥" plus the cost in
 * large text; all others show the name in smaller text, each type with its own color and left
 * image. A voucher whose status is neither "1" nor "2" and is inside its validity window reads
 * "立即使用". Any other voucher switches to the grey style. After layout, the rule text decides the
 * visibility of the "show rule" view. That view is registered as a child click, which
 * VoucherActivity handles.
 */
package com.pelvibex.ukongm.mainvip;

import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.VouchreBean;
import com.pelvibex.ukongm.utils.DateFormatUtils;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

/**
 * 优惠券列表
 */

public class VoucherAdapter extends BaseQuickAdapter<VouchreBean, RecyclerViewHolder> {

    public VoucherAdapter() {
        super(R.layout.voucher_item);
    }

    @Override
    protected void convert(final RecyclerViewHolder helper, VouchreBean item) {
        int color;
        int resId;
        int textSize;
        if (item.getUse_type().equals("1")) {
            color = ContextCompat.getColor(mContext, R.color.voucher_use);
            resId = R.mipmap.ic_voucher_left1;
            textSize = 40;
            helper.setText(R.id.tv_num, "¥" + item.getCost());
        } else {
            color = ContextCompat.getColor(mContext, R.color.voucher_exchange);
            resId = R.mipmap.ic_voucher_left2;
            textSize = 30;
            helper.setText(R.id.tv_num, item.getName());
        }
        // This branch overrides the color and image picked above but keeps the text size, so a
        // used "1" voucher still shows the cost at size 40.
        if (!"1".equals(item.getStatus()) && !"2".equals(item.getStatus()) && DateFormatUtils.checkBetwwen(item.getUse_start_time(), item.getUse_end_time())) {
            helper.setText(R.id.tv_use, "立即使用");
        } else {
            color = ContextCompat.getColor(mContext, R.color.voucher_no);
            resId = R.mipmap.ic_voucher_left3;
            helper.setText(R.id.tv_use, "已使用");
        }
        helper.setTextSize(R.id.tv_num, textSize)
                .setImageResource(R.id.iv_bg1, resId)
                .setTextColor(R.id.tv_num, color)
                .setTextColor(R.id.tv_use_condition, color)
                .setTextColor(R.id.tv_use, color)
                .setText(R.id.tv_use_condition, "使用条件：" + item.getRule())
                .setText(R.id.tv_use_time, "使用时间：" + item.getUse_start_time() + "至" + item.getUse_end_time())
                .setText(R.id.tv_get_time, "兑换时间：" + item.getGet_time());
        // 使用条件显示更多，到此函数结束
        final TextView tv = (TextView) helper.getView(R.id.tv_use_condition);
        // Posting waits until the TextView is laid out, so getLayout and getLineCount reflect the
        // real wrapping. The ellipsis count of the last line shows whether the rule text was cut
        // off.
        tv.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tv.getLayout();
                int lines = tv.getLineCount();
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    helper.setGone(R.id.tv_show_rule, false);
                } else {
                    helper.setGone(R.id.tv_show_rule, true);
                }
            }
        });
        // Registers tv_show_rule as a child click, which reaches VoucherActivity.onItemChildClick
        // and opens the full rule dialog.
        helper.addOnClickListener(R.id.tv_show_rule);
    }
}
