/*
 * Lets a member pay an amount at a table, where the typed amount times the discount percent gives
 * the sum shown and sent. getData draws the sums at full price, then asks the server for the
 * percent and redraws. submit checks the amount and the table, posts the order to the Alipay or
 * WeChat Pay endpoint chosen by payType, and hands the returned order to Pay or PayByWx. Both
 * routes end in this screen's handler: message 1 carries the raw Alipay answer to judge, and
 * message 0 means paid. Either success shows a toast and closes the screen.
 */
package com.pelvibex.ukongm.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到店买单: pays the bill at the store from the square page. The member types the amount and the
 * table number; the in-app discount (Discount/checkDiscount, a percent) gives the sum to pay; the
 * order is created by discount/orderFood (Alipay) or discount/wxOrderFood (WeChat Pay) with no
 * dishes, and paid through Pay / PayByWx.
 */
public class PayActivity extends BaseActivity {
    /**
     * Values of payType, set by selectPayType from the two payment rows.
     */
    private static final int ALI = 0;
    private static final int WX = 1;
    /**
     * Message codes for handler: 0 matches the empty message that PayByWx and Pay post to
     * Constant.handler on success, and 1 matches the raw-answer message from the Handler overload
     * of Pay.pay.
     */
    private static final int MSG_PAID = 0;
    private static final int MSG_ALI_RESULT = 1;

    private Context context;
    private Dialog dialog;
    private ImageView back_iv;
    private EditText cost_et;
    private EditText desk_et;
    private TextView discount_tv;
    private TextView real_tv;
    private View ali_layout, wx_layout;
    private ImageView ali_tick, wx_tick;
    private TextView submit_tv;

    private int payType = ALI;
    /** The share of the bill to pay, in percent; 100 until the server gives the discount. */
    private int percent = 100;
    /**
     * Always two decimals, e.g. 51.5 prints as 51.50; used both for the shown sum and for the cost
     * and discount_cost sent.
     */
    private final DecimalFormat money = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_old;
    }

    @Override
    protected void findByid() {
        dialog = DialogUtil.createLoadingDialog(this, "正在提交...");
        back_iv = (ImageView) findViewById(R.id.pay_back);
        cost_et = (EditText) findViewById(R.id.pay_cost);
        desk_et = (EditText) findViewById(R.id.pay_desk);
        discount_tv = (TextView) findViewById(R.id.pay_discount);
        real_tv = (TextView) findViewById(R.id.pay_real);
        ali_layout = findViewById(R.id.pay_ali);
        wx_layout = findViewById(R.id.pay_wx);
        ali_tick = (ImageView) findViewById(R.id.pay_ali_tick);
        wx_tick = (ImageView) findViewById(R.id.pay_wx_tick);
        submit_tv = (TextView) findViewById(R.id.pay_submit);
        // Marks Alipay as the default; it must run after both tick views are found.
        selectPayType(ALI);
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cost_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws on every edit, so the pay sum follows each keystroke.
                showSums();
            }
        });
        ali_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(ALI);
            }
        });
        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(WX);
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void getData() {
        // Draws the sums at once at 100 percent, so the screen is filled before the discount
        // answer arrives.
        showSums();
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "Discount/checkDiscount", params,
                new RequestCallBack<String>() {
                    // A failed request leaves percent at 100, so the member sees and pays the full
                    // amount.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject object = new JSONObject(info.result);
                            if ("ok".equals(object.getString("status"))) {
                                // data holds the percent as a string, e.g. "88"; a non-number is
                                // caught below and percent keeps its value.
                                percent = Integer.parseInt(object.getString("data"));
                                showSums();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void selectPayType(int type) {
        payType = type;
        // Resource 0 clears the image, so only the chosen row shows a tick.
        ali_tick.setImageResource(type == ALI ? R.mipmap.icon_order_tick : 0);
        wx_tick.setImageResource(type == WX ? R.mipmap.icon_order_tick : 0);
    }

    /** The typed amount, or -1 when it is not a positive number. */
    private double cost() {
        try {
            // Blank text throws NumberFormatException and so yields -1, as do "0" and negative
            // amounts; callers test for a positive value.
            double cost = Double.parseDouble(cost_et.getText().toString().trim());
            return cost > 0 ? cost : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private double realCost(double cost) {
        // Rounds to whole cents: 58.5 at 88 percent is 5148.0, rounded to 5148, then divided to
        // 51.48; at 100 percent the amount comes back unchanged apart from that rounding.
        return Math.round(cost * percent) / 100.0;
    }

    private void showSums() {
        if (percent < 100) {
            // The label shows percent as tenths, e.g. 88 becomes 8.8折; at 100 or more there is no
            // discount and the label is hidden.
            discount_tv.setText("APP买单立减优惠(" + (percent / 10.0) + "折)");
            discount_tv.setVisibility(View.VISIBLE);
        } else {
            discount_tv.setVisibility(View.GONE);
        }
        double cost = cost();
        // An invalid amount shows ￥0.00 rather than a negative sum.
        real_tv.setText("￥" + money.format(cost > 0 ? realCost(cost) : 0));
    }

    private void submit() {
        double cost = cost();
        // Checks run in order, amount then table, and each one stops submit with a toast before
        // any request is sent.
        if (cost <= 0) {
            Toast.makeText(getApplicationContext(), "请输入消费金额", Toast.LENGTH_SHORT).show();
            return;
        }
        String desk = desk_et.getText().toString().trim();
        if (StrUtil.isEmpty(desk)) {
            Toast.makeText(getApplicationContext(), "请输入桌号", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        // Both the full amount and the discounted sum go to the server, each with two decimals.
        params.addBodyParameter("cost", money.format(cost));
        params.addBodyParameter("discount_cost", money.format(realCost(cost)));
        params.addBodyParameter("desk", desk);
        params.addBodyParameter("store_id", Constant.STORE_ID);
        // payType picks the endpoint here and, when the answer comes, which payment client
        // receives the order.
        String url = Constant.HTTPURL + (payType == ALI ? "discount/orderFood" : "discount/wxOrderFood");
        dialog.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(info.result);
                    // On a non-ok status the server's error text is read from data.ErrMsg; a
                    // missing field throws JSONException, which is caught below.
                    if (!"ok".equals(object.getString("status"))) {
                        Toast.makeText(getApplicationContext(),
                                object.getJSONObject("data").getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    if (payType == ALI) {
                        // The Alipay answer returns through this screen's handler as message 1.
                        new Pay(PayActivity.this).pay(data.getString("order_info"), "到店买单",
                                data.getString("order_id"), data.getString("order_cost"), handler);
                    } else {
                        // Installed before paying so that the success message 0 from PayByWx
                        // reaches this screen.
                        Constant.handler = handler;
                        new PayByWx(PayActivity.this).pay(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ALI_RESULT) {
                String status = new PayResult((String) msg.obj).getResultStatus();
                if (TextUtils.equals(status, "9000")) {
                    paid();
                } else if (TextUtils.equals(status, "8000")) {
                    Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == MSG_PAID) {
                paid();
            }
        }
    };

    /**
     * Every success path ends here with a toast, then the screen closes.
     */
    private void paid() {
        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handler only if it is still this screen's, so a handler set by another
        // screen stays.
        if (Constant.handler == handler) {
            Constant.handler = null;
        }
        super.onDestroy();
    }
}
