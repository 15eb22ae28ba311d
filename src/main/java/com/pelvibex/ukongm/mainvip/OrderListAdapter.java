/*
 * Fills one row of the order list with a summary of one order. The status code and the comment
 * flag become a status label and an optional action button, and store logo, name, cost, time and
 * order number are filled for every row.
 */
package com.pelvibex.ukongm.mainvip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

public class OrderListAdapter extends BaseQuickAdapter<OrderListBean, RecyclerViewHolder> {

    private String type;
    public OrderListAdapter(String type){
        super(R.layout.order_list_item);
        this.type=type;
    }

    @Override
    protected void convert(RecyclerViewHolder helper, OrderListBean item) {

        // Status "0" offers payment; "1" offers a review only while is_comment is "0". Statuses
        // "2", "3" and "-1" (processing, refunded, cancelled) hide the button.
        switch (item.getStatus()) {
            case "0":
                helper.setText(R.id.tv_status, "待付款")
                        .setText(R.id.tv_click, "立即付款")
                        .setVisible(R.id.tv_click, true);
                break;
            case "1":
                if ("0".equals(item.getIs_comment())) {
                    helper.setText(R.id.tv_status, "待评价")
                            .setText(R.id.tv_click, "立即评价")
                            .setVisible(R.id.tv_click, true);
                } else {
                    helper.setText(R.id.tv_status, "已评价")
                            .setVisible(R.id.tv_click, false);
                }
                break;
            case "2":
                helper.setText(R.id.tv_status, "正在处理")
                        .setVisible(R.id.tv_click, false);
                break;
            case "3":
                helper.setText(R.id.tv_status, "退款成功")
                        .setVisible(R.id.tv_click, false);
                break;
            case "-1":
                helper.setText(R.id.tv_status, "订单已取消")
                        .setVisible(R.id.tv_click, false);
                break;
        }

        helper.setImageUrl(R.id.iv_store_logo, item.getLogo());
        helper.setText(R.id.tv_store_name, item.getTitle())
                .setText(R.id.tv_cost, "¥" + item.getOrder_cost())
                .setText(R.id.tv_time, item.getCreate_time())
                .setText(R.id.tv_order_id, "订单编号：" + item.getOrder_id());

        // Registers tv_click as a child view so its taps reach the adapter's item-child click
        // listener rather than the row click; what the button means depends on the status text set
        // above.
        helper.addOnClickListener(R.id.tv_click);

    }
}
