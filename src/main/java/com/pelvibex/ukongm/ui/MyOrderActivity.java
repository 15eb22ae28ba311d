/*
 * Shows the cart passed in by intent, works out the discounted total, asks for a desk number and
 * then orders and pays through Alipay or WeChat. onCreate uses listview, foods and price right
 * after super.onCreate, so it relies on findByid and getData having filled them by then. Tapping
 * the confirm button checks the input and then sends one order request, chosen by pay_type. For
 * Alipay, the server reply is stored in fields and passed on through mHandler to Pay. For WeChat,
 * the reply goes straight to PayByWx. onNewIntent later reads a shared preference to decide
 * whether the screen closes.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.MyOrderAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.pay.Pay;
import com.pelvibex.ukongm.pay.PayByWx;
import com.pelvibex.ukongm.pay.PayResult;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.ListViewForScroll;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    private ImageView iv_back;
    //菜品
    private ListViewForScroll listview;
    private MyOrderAdapter myOrderAdapter;
    //优惠
    private TextView tv_youhui;
    //合计
    private TextView tv_allprice;

    private Dialog dialog;
    /**
     * Cart entries taken from the intent bundle; onCreate replaces null with an empty list so the
     * adapter always gets a list.
     */
    public List<CartFoodBean> foods;

    // 确定下单
    private TextView btn_sure;

    private TextView myorder_heji;

    /**
     * Constant.dis divided by ten, which is the share of the total that is paid: 8 becomes 0.8,
     * and 10 becomes 1, meaning no saving.
     */
    private float dis;
    /**
     * Amount to pay after the discount, computed in getData as Constant.dis * price / 10.
     */
    private float discoutPrice;

    private String payprice;

    // 桌号
    private EditText et_desk;
    private Context context;
    // 支付金额
    private double order_cost;
    // 支付信息
    private String order_info;
    // 订单号
    private String order_id;
    // 支付方式 默认 0 为支付宝支付 微信传值 为 1
    private int pay_type = 0;

    // 支付宝支付
    private RelativeLayout pay_for_zhifubao;
    private ImageView setting_falman_on;
    // 微信支付
    private RelativeLayout pay_for_weixin;

    private ImageView setting_man_on;

    private RelativeLayout rl_youhui;

    private TextView account;

    // 总价
    private String price;

    // 优惠后的价格
    private String sDisPrice;
    private String food_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");

        // 当没加载数据时 实例化里面的数据
        if (foods == null) {
            foods = new ArrayList<>();
        }
        myOrderAdapter = new MyOrderAdapter(this, foods);
        listview.setAdapter(myOrderAdapter);

        // Must be set before setUi, which multiplies the total by it to get the saving.
        dis = (float) (Constant.dis / 10.);
        setUi();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_myorder;
    }

    @Override
    protected void findByid() {
        iv_back = (ImageView) findViewById(R.id.back);
        listview = (ListViewForScroll) findViewById(R.id.myorder_listview);
        tv_youhui = (TextView) findViewById(R.id.myorder_youhui);
        tv_allprice = (TextView) findViewById(R.id.myorder_allPrice);
        myorder_heji = (TextView) findViewById(R.id.myorder_heji);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        account = (TextView) findViewById(R.id.account);
        setting_man_on = (ImageView) findViewById(R.id.setting_man_on);
        setting_falman_on = (ImageView) findViewById(R.id.setting_falman_on);
        pay_for_zhifubao = (RelativeLayout) findViewById(R.id.pay_for_zhifubao);
        pay_for_weixin = (RelativeLayout) findViewById(R.id.pay_for_weixin);

        // 判断是否有优惠
        rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui);

        // Constant.dis counts in tenths (折): a value below 10 shows the discount row with that
        // value in the label, e.g. 8 shows 8折; 10 or more hides the row.
        if (Constant.dis < 10) {
            account.setText("APP买单立减优惠(" + Constant.dis + "折)");
            rl_youhui.setVisibility(View.VISIBLE);
        } else {
            rl_youhui.setVisibility(View.GONE);
        }
        // 桌号
        et_desk = (EditText) findViewById(R.id.et_desk);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: empty cart, then a blank desk number after trimming; each
                // failure shows a toast and returns before any request is sent.
                if (foods == null || foods.size() == 0) {
                    Toast.makeText(getApplication(), "未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StrUtil.isEmpty(et_desk.getText().toString().trim())) {
                    Toast.makeText(getApplication(), "请输入桌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // pay_type is only set to 0 or 1, by the two payment option listeners, so one tap
                // sends exactly one request.
                if (pay_type == 0) {// 支付宝支付
                    Log.i("pay_type", "支付宝支付");

                    loadOrderFromUrl();
                }
                if (pay_type == 1) {// 微信支付
                    Log.i("pay_type", "微信支付");
                    loadWeixinOrderFromUrl();
                }
            }
        });

        // 支付宝支付
        pay_for_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing Alipay puts the tick on setting_man_on and clears setting_falman_on;
                // the WeChat listener does the reverse, so the ticks follow pay_type.
                setting_man_on.setImageDrawable(getResources().getDrawable(R.mipmap.icon_order_tick));
                setting_falman_on.setImageDrawable(null);
                pay_type = 0;
            }
        });

        // 微信支付
        pay_for_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting_man_on.setImageDrawable(null);
                setting_falman_on.setImageDrawable(getResources().getDrawable(R.mipmap.icon_order_tick));
                pay_type = 1;
            }
        });

    }

    // 支付宝支付
    private void loadOrderFromUrl() {
        // Sends the full price and sDisPrice, both as strings prepared in getData, along with the
        // desk and the expanded menu ids; the loading dialog stays up until one of the callbacks
        // closes it.
        String url;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("cost", price);
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("discount_cost", sDisPrice);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("desk", et_desk.getText().toString().trim());
        params.addBodyParameter("menu_id", getMenuID());
        params.addBodyParameter("store_id", Constant.STORE_ID);
        url = Constant.HTTPURL + "discount/orderFood";
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("TAG", res);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    // On "ok", the three payment fields are stored first and message 2 is posted
                    // afterwards, so mHandler reads filled values; any other status shows a toast,
                    // and a JSONException is only printed.
                    if ("ok".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        order_cost = data.getDouble("order_cost");
                        order_info = data.getString("order_info");
                        order_id = data.getString("order_id");
                        mHandler.sendEmptyMessage(2);
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    // 每份菜品的 id 按数量重复，以逗号分隔
    private String getMenuID() {
        StringBuilder menu_id = new StringBuilder();
        // log counts finished cart entries so the inner check can tell when it is on the last
        // entry. The comma is left off only after the last unit of that entry. Example: id 3 ×2
        // and id 5 ×1 give "3,3,5"; an empty cart gives "".
        int log = 0;
        for (CartFoodBean foodBean : foods) {
            for (int j = 0; j < foodBean.getNumber(); j++) {
                menu_id.append(foodBean.getSaleBean().getId());
                if (log != foods.size() - 1 || j != foodBean.getNumber() - 1) {
                    menu_id.append(",");
                }
            }
            log++;
        }
        return menu_id.toString();
    }

    // 加载微信支付的订单
    private void loadWeixinOrderFromUrl() {
        // Same request as the Alipay one but sent to wxOrderFood without a token; on "ok" the data
        // object goes straight to PayByWeixin instead of through the handler.
        String url;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("cost", price);
        params.addBodyParameter("discount_cost", sDisPrice);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("desk", et_desk.getText().toString().trim());
        params.addBodyParameter("menu_id", getMenuID());
        params.addBodyParameter("store_id", Constant.STORE_ID);
        url = Constant.HTTPURL + "discount/wxOrderFood";
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.i("wxOrderFood", getRequestUrl());
                String res = info.result;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("wxOrderFood", res);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        PayByWeixin(data);
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //计算优惠后的价格并设置
    public void setUi() {
        // With no price from the intent, both labels show 0; otherwise the saving and the amount
        // to pay are derived from price and dis.
        if (price != null) {
            myorder_heji.setText("￥" + price);
            Float allPrice = Float.parseFloat(price);
            // f is the amount saved: price 50 with dis 0.8 gives 50 - 40 = 10, shown as "10.00" in
            // tv_youhui.
            float f = allPrice - (allPrice * dis);
            payprice = allPrice + "";
            DecimalFormat df = new DecimalFormat("0.00");
            String format = df.format(f);
            // f is parsed back from its two-decimal text so the total below is price minus the
            // rounded saving: 50 - 10.00 = "40.00".
            f = Float.parseFloat(format);
            DecimalFormat df1 = new DecimalFormat("0.00");

            String allprice = df1.format(Float.parseFloat(price) - f);
            tv_allprice.setText(allprice);
            tv_youhui.setText(format + "");
        } else {
            tv_allprice.setText("0");
            tv_youhui.setText("0");
        }
    }

    @Override
    protected void getData() {
        // The cart list comes from the "data" bundle, but price and account come from the intent's
        // own extras. When the bundle is absent none of them are set.
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        if (data != null) {
            foods = (List<CartFoodBean>) data.getSerializable("foods");
            price = intent.getStringExtra("price");
            float fPrice = Float.parseFloat(price);

            // Same discount as setUi, computed directly: Constant.dis 8 and price 50 give 40,
            // formatted "40.00" for the discount_cost request field.
            discoutPrice = (float) (Constant.dis * fPrice / 10.0);
            Log.i("TAG", discoutPrice + "discoutPrice");
            DecimalFormat df = new DecimalFormat("0.00");
            sDisPrice = df.format(discoutPrice);

            Log.i("TAG", sDisPrice + "sDisPrice");
            food_account = intent.getStringExtra("account");
        }
    }

    // 支付宝支付的结果码
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 2 comes from loadOrderFromUrl once order_cost, order_info and order_id are
            // set; message 1 expects msg.obj to hold an Alipay result string for PayResult to
            // parse.
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2:

                    // mHandler is passed to Pay together with the stored order fields.
                    Pay pay = new Pay(MyOrderActivity.this);
                    pay.pay(order_info, "商品计费名称", order_id, order_cost + "", mHandler);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 以下为微信支付的相关代码
    // 微信支付 payOrder是服务器返回的数据
    private void PayByWeixin(JSONObject payOrder) {
        PayByWx payByWx = new PayByWx(this);
        payByWx.pay(payOrder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("onNewIntent", "onNewIntent");
        // The "weixinpay" preference decides what a new intent does: 0, also the default when
        // unset, finishes the activity; 1 or any other value leaves it open.
        int weixinpay = SharedPrefsUtil.getValue(this, "weixinpay", 0);
        switch (weixinpay) {
            case 0:
                this.finish();

                break;
            case 1:


                break;

            default:
                break;
        }
    }

}
