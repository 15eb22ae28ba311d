/*
 * Lets the user send free text about one order, and the title extra decides what is sent. A review
 * or a refund request is posted to the server. A complaint only shows the progress dialog and
 * closes after a delay. initView reads order_id and title and keeps a live character count, and
 * onViewClicked checks the input and branches on the title. When the server returns code "0", the
 * review and refund callbacks post an OrderListEvent (33 or 34) so open order screens can update,
 * and then the screen closes.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListEvent;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderCommentActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Set in initView from the launching extras; it is sent as order_id in both requests and
     * carried in the posted event.
     */
    private String order_id;
    /**
     * Decides what the submit button does: only the exact strings 评价 (review), 申请退款 (refund
     * request) and 投诉 (complaint) trigger anything, so any other title makes the button do nothing
     * once the empty check passes.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        order_id = getData("order_id", "");
        title = getData("title", "");
        tvTitle.setText(title);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the length of the whole current text, not the size of the change, so
                // typing "abc" displays 3.
                tvNum.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick({R.id.iv_back, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                final String content = etInput.getText().toString();
                // Empty input stops here with a toast and no request; the break leaves the switch
                // so none of the title branches run.
                if (StrUtil.isEmpty(content)) {
                    showToast("不能为空");
                    break;
                }

                if ("评价".equals(title)) {
                    orderReview(content);
                }
                if ("申请退款".equals(title)) {
                    requestRefund(content);
                }
                if ("投诉".equals(title)) {
                    // No request is sent for a complaint: the dialog shows, and 2000 ms later a
                    // toast appears and the screen closes.
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("投诉成功");
                            finish();
                        }
                    }, 2000);
                }

                break;
        }
    }

    private void orderReview(String content) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("content", content);
        MyHttpUtils.post("https://chat.shop.example/V3/Order/orderReview", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" counts as success; on any other code the dialog closes and the
                // screen stays open with the text still entered.
                if ("0".equals(response.getCode())) {
                    // 33: order has been commented
                    EventBus.getDefault().post(new OrderListEvent(order_id, 33));
                    finish();
                }
            }
        });
    }

    private void requestRefund(String reason) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("reason", reason);
        MyHttpUtils.post("https://chat.shop.example/order/requestRefund", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // On success the order id travels with event 34 to any registered order screen,
                // the server's message is shown, and the screen closes; failures only dismiss the
                // dialog.
                if ("0".equals(response.getCode())) {
                    // 34: refund requested
                    EventBus.getDefault().post(new OrderListEvent(order_id, 34));
                    showToast(response.getMes());
                    finish();
                }
            }
        });
    }
}
