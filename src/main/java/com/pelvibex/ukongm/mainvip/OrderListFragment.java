/*
 * Shows a list of orders for the "type" given in the fragment's data, supplying ListFragment with
 * the endpoint, the adapter and the parsing of each Result into OrderListBean items. Tapping a row
 * opens the order detail screen, and tapping a child view sends the order to payment or commenting
 * according to its status. Both click handlers record selectPosition. The EventBus subscriber
 * later uses that index to update the tapped order when another screen posts an OrderListEvent,
 * then redraws the list.
 */
package com.pelvibex.ukongm.mainvip;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListFragment;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListBean;
import com.pelvibex.ukongm.bean.OrderListEvent;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends ListFragment<OrderListBean> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Index of the last tapped row, written by both click handlers and read by onMessageEvent; it
     * stays 0 until the first tap.
     */
    private int selectPosition;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initViews() {
        // The type argument defaults to an empty string and is sent as a request parameter;
        // getAdapter passes the same value to the adapter.
        addParams("type", getData("type", ""));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected String dataUrl() {
        return "https://api.shop.example/V3/Order/orderList";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new OrderListAdapter(getData("type", ""));
    }

    @Override
    protected ArrayList<OrderListBean> getBeanList(Result jsonBean) {
        return DataFactory.jsonToArrayList(jsonBean.getData(), OrderListBean.class);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Recorded before navigating so that an event posted by the opened screen can find this
        // row again.
        selectPosition = position;
        OrderListBean item = (OrderListBean) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", item.getOrder_id());
        bundle.putString("order_cost", item.getOrder_cost());
        // PAY_ORDER makes PayOrderActivity use the order endpoint and the order-family PayType
        // values.
        bundle.putInt("pay_for_type", PayOrderActivity.PAY_ORDER);
        Class<? extends Activity> cla = null;
        // Status "0" opens payment. Status "1" opens commenting with a title extra, but only when
        // is_comment is "0". Any other combination leaves cla null and the tap does nothing.
        switch (item.getStatus()) {
            case "0":
                cla = PayOrderActivity.class;
                break;
            case "1":
                if ("0".equals(item.getIs_comment())) {
                    bundle.putString("title", "评价");
                    cla = OrderCommentActivity.class;
                }
                break;
        }
        if (cla != null) {
            goActivity(cla, bundle);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectPosition = position;
        OrderListBean item = (OrderListBean) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", item.getOrder_id());
        goActivity(OrderListDetailActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, so events posted while a launched activity is in
        // front still reach this fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(OrderListEvent event) {
        LogUtil.i("接收到了onMessageEvent");
        // Only the row at selectPosition is examined. The order_id comparison skips the update
        // when the event concerns a different order.
        OrderListBean item = (OrderListBean) mAdapter.getItem(selectPosition);
        if (item.getOrder_id().equals(event.order_id)) {
            // Code 32 is what PayOrderActivity.onPaySuccess posts and marks the order paid. The
            // other handled codes set the comment flag or a status constant, and unlisted codes
            // change nothing.
            switch (event.active) {
                case 32:
                    item.setStatus(Constant.ORDER_STATU_PAY);
                    break;
                case 33:
                    item.setIs_comment(Constant.ORDER_STATU_IS_COMMENT);
                    break;
                case 34:
                    item.setStatus(Constant.ORDER_STATU_RETURN_MONEY_END);
                    break;
                case 35:
                    item.setStatus(Constant.ORDER_STATU_ORDER_CANCAL);
                    break;
            }
        }

        // Runs even when the ids differ, so the list redraws after every event.
        mAdapter.notifyDataSetChanged();
    }
}
