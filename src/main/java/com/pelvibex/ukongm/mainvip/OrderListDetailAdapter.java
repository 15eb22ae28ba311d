/*
 * Lists the items of one order detail. Each row shows name, quantity and line cost, followed by
 * any linked sub-items from link_menu drawn as extra indented rows inside ll_link_menu.
 */
package com.pelvibex.ukongm.mainvip;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListDetailBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

import java.util.List;

public class OrderListDetailAdapter extends BaseQuickAdapter<OrderListDetailBean.OrderListBean, RecyclerViewHolder> {
    public OrderListDetailAdapter(@Nullable List<OrderListDetailBean.OrderListBean> data) {
        super(R.layout.order_list_detail_item, data);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, OrderListDetailBean.OrderListBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // For example, num 2 shows "x2" and sum_cost 18 shows "¥18".
        helper.setText(R.id.tv_num, "x" + item.getNum());
        helper.setText(R.id.tv_cost, "¥" + item.getSum_cost());

        LinearLayout ll_link_menu = helper.getView(R.id.ll_link_menu);
        // recycled holders still hold the rows of the previous item
        ll_link_menu.removeAllViews();
        // A null list hides the container; an empty list leaves it visible with no rows.
        if (item.getLink_menu() != null) {
            for (OrderListDetailBean.OrderListBean.LinkMenuBean linkMenuBean : item.getLink_menu()) {
                // Each sub-row reuses the item layout with only name (indented four spaces) and
                // quantity set, so tv_cost keeps the layout's own text; inflating with a null
                // parent means the layout's root parameters are not applied.
                View view = LayoutInflater.from(mContext).inflate(R.layout.order_list_detail_item, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText("    " + linkMenuBean.getName());
                ((TextView) view.findViewById(R.id.tv_num)).setText("x" + linkMenuBean.getNum());
                ll_link_menu.addView(view);
            }
            ll_link_menu.setVisibility(View.VISIBLE);
        }else {
            ll_link_menu.setVisibility(View.GONE);
        }
    }
}
