/*
 * Shows the full detail of one order and lets the user pay, review, request a refund or cancel,
 * depending on its state. initView reads order_id and calls getOrderInfo, whose response fills
 * detailBean, the item list and the header fields. updataStatus then sets the status texts and the
 * two buttons from detailBean. Taps read detailBean's status to pick an action. While registered
 * between onCreate and onDestroy, the screen follows changes made on other screens through
 * OrderListEvent messages. orderCancel changes detailBean directly when the server reports
 * success.
 */
package com.pelvibex.ukongm.mainvip;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListDetailBean;
import com.pelvibex.ukongm.bean.OrderListEvent;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListDetailActivity extends BaseActivity {

    @BindView(R.id.iv_store_logo)
    ImageView ivStoreLogo;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;

    @BindView(R.id.tv_order_phone)
    TextView tvOrderPhone;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_desk)
    TextView tvOrderDesk;
    @BindView(R.id.tv_order_pay_type)
    TextView tvOrderPayType;


    @BindView(R.id.tv_order_cost)
    TextView tvOrderCost;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Read from the extras; it is the key sent by getOrderInfo and orderCancel.
     */
    private String order_id;
    private OrderListDetailAdapter adapter;
    /**
     * Null until getOrderInfo succeeds; the tv_click and tv_cancle handlers, onMessageEvent and
     * updataStatus all read it, so they depend on that response having arrived.
     */
    private OrderListDetailBean detailBean;

    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_click)
    TextView tvClick;
    @BindView(R.id.tv_real_cost)
    TextView tvRealCost;
    @BindView(R.id.tv_priv_cost)
    TextView tvPrivCost;
    @BindView(R.id.tv_order_pay_statu)
    TextView tvOrderPayStatu;

    /**
     * Reused in onViewClicked as markers for the two actions, and BTN_LEFT also serves as the
     * request code for the refund screen; the two values only need to differ.
     */
    private static final int BTN_RIGHT = 1;
    private static final int BTN_LEFT = 2;
    private boolean change_status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; while registered, each posted OrderListEvent
        // reaches onMessageEvent.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_detail);
    }

    @Override
    protected void initView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        order_id = getData("order_id", "");
        // A missing id shows a toast and starts closing the screen.
        if (StrUtil.isEmpty(order_id)) {
            showToast("没有找到该订单");
            finish();
        }

        getOrderInfo();

    }


    @OnClick({R.id.iv_back, R.id.tv_click, R.id.tv_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_click:
                // Status "0" makes tv_click start payment and "1" makes it start a review; any
                // other status leaves -1 and the tap does nothing.
                int action = -1;
                switch (detailBean.getStatus()) {
                    case "0":
                        action = BTN_RIGHT;
                        break;
                    case "1":
                        action = BTN_LEFT;
                        break;
                }
                switch (action) {
                    case BTN_RIGHT:
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", detailBean.getOrder_id());
                        bundle.putString("order_cost", detailBean.getOrder_cost());
                        bundle.putInt("pay_for_type", 1);
                        goActivity(PayOrderActivity.class, bundle);
                        break;
                    case BTN_LEFT:
                        bundle = new Bundle();
                        bundle.putString("order_id", detailBean.getOrder_id());
                        // OrderCommentActivity chooses its request by this exact title, so it must
                        // match the string that screen compares against.
                        bundle.putString("title", "评价");
                        goActivity(OrderCommentActivity.class, bundle);
                        break;
                }
                break;
            case R.id.tv_cancle:

                // The cancel button is mapped the other way round: status "0" cancels the order
                // after confirmation, "1" opens the refund request, and other statuses do nothing.
                int action2 = -1;
                switch (detailBean.getStatus()) {
                    case "0":
                        action2 = BTN_LEFT;
                        break;
                    case "1":
                        action2 = BTN_RIGHT;
                        break;
                }
                switch (action2) {
                    case BTN_RIGHT:
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", detailBean.getOrder_id());
                        bundle.putString("title", "申请退款");
                        // Opened for a result with BTN_LEFT as the request code; the status change
                        // itself arrives as event 34 posted by OrderCommentActivity.
                        goActivityForResult(OrderCommentActivity.class, bundle, BTN_LEFT);
                        break;
                    case BTN_LEFT:
                        DialogUtil.showAlertDialog(mActivity, "提示", "是否确定取消此订单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button sends the cancel request; any other
                                // choice does nothing here.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        orderCancel();
                                        break;
                                }
                            }
                        });
                        break;
                }
                break;
        }
    }

    private void getOrderInfo() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        MyHttpUtils.post("https://chat.shop.example/Order/getOrderInfo", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    // Replaces detailBean entirely; the item adapter, header fields and buttons
                    // are all rebuilt from this response.
                    detailBean = DataFactory.jsonToBean(response.getData(), OrderListDetailBean.class);

                    adapter = new OrderListDetailAdapter(detailBean.getOrder_list());
                    recyclerView.setAdapter(adapter);


                    GlideApp.with((Activity) mActivity).load(detailBean.getLogo()).into(ivStoreLogo);
                    tvStoreName.setText(detailBean.getStore_name());
                    tvOrderId.setText(detailBean.getOrder_id());
                    tvOrderPhone.setText(detailBean.getPhone());
                    tvOrderTime.setText(detailBean.getCreate_time());
                    tvOrderDesk.setText(detailBean.getDesk());
                    tvOrderCost.setText("总计 " + detailBean.getReal_cost());
                    tvRealCost.setText("实收 " + detailBean.getOrder_cost());
                    tvPrivCost.setText("优惠 " + detailBean.getPriv_cost());
                    tvOrderPayType.setText(detailBean.getOrder_type());

                    // Runs last so the status texts and buttons match the freshly parsed status
                    // and comment flag.
                    updataStatus();

                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(OrderListEvent event) {
        // Only events for this order change detailBean; updataStatus below runs for every event
        // and redraws from the current state.
        if (detailBean.getOrder_id().equals(event.order_id)) {
            if (detailBean.getOrder_id().equals(event.order_id)) {
                // 32: paid, 33: commented, 34: refunded, 35: cancelled
                switch (event.active) {
                    case 32:
                        detailBean.setStatus(Constant.ORDER_STATU_PAY);
                        break;
                    // A successful review in OrderCommentActivity posts 33, which changes only
                    // is_comment; the status stays as it was.
                    case 33:
                        detailBean.setIs_comment(Constant.ORDER_STATU_IS_COMMENT);
                        break;
                    case 34:
                        detailBean.setStatus(Constant.ORDER_STATU_RETURN_MONEY_END);
                        break;
                    case 35:
                        detailBean.setStatus(Constant.ORDER_STATU_ORDER_CANCAL);
                        break;
                }
            }
        }
        updataStatus();
    }

    private void orderCancel() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        MyHttpUtils.post("https://chat.shop.example/V3/Order/orderCancel", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // On success the local status becomes "-1" and the screen redraws as cancelled; no
                // OrderListEvent is posted from here.
                if ("0".equals(response.getCode())) {
                    showToast(response.getMes());
                    detailBean.setStatus("-1");
                    updataStatus();
                }
            }
        });
    }

    /**
     * Turns detailBean's status, and for "1" also is_comment, into the payment-state text, the
     * status label and the two buttons. The tap handlers expect these button texts: status "0"
     * shows 立即付款 (pay now) on tv_click and 取消订单 (cancel order) on tv_cancle.
     */
    private void updataStatus() {
        switch (detailBean.getStatus()) {
            case "0":
                tvOrderPayStatu.setText("未支付");
                tvStatus.setText("待付款");
                tvClick.setText("立即付款");
                tvClick.setVisibility(View.VISIBLE);
                tvCancle.setText("取消订单");
                tvCancle.setVisibility(View.VISIBLE);
                break;
            case "1":
                if ("0".equals(detailBean.getIs_comment())) {
                    tvOrderPayStatu.setText("已支付");
                    tvStatus.setText("待评价");
                    tvClick.setText("立即评价");
                    tvClick.setVisibility(View.VISIBLE);
                    tvCancle.setText("申请退款");
                    tvCancle.setVisibility(View.VISIBLE);
                } else {
                    tvStatus.setText("已评价");
                    tvOrderPayStatu.setText("已支付");
                    tvClick.setVisibility(View.GONE);
                    tvCancle.setVisibility(View.GONE);
                }
                break;
            // Statuses "2", "3" and "-1" only change the two texts and hide both buttons.
            case "2":
                tvOrderPayStatu.setText("退款中");
                tvStatus.setText("正在处理");
                tvClick.setVisibility(View.GONE);
                tvCancle.setVisibility(View.GONE);
                break;
            case "3":
                tvOrderPayStatu.setText("已退款");
                tvStatus.setText("退款成功");
                tvClick.setVisibility(View.GONE);
                tvCancle.setVisibility(View.GONE);
                break;
            case "-1":
                tvOrderPayStatu.setText("订单已取消");
                tvStatus.setText("订单已取消");
                tvClick.setVisibility(View.GONE);
                tvCancle.setVisibility(View.GONE);
                break;
        }
    }
}
