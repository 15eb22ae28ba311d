/*
 * Shows the amount for one of three payment purposes (placing an order, paying rent, or paying a
 * deposit), lets the user pick balance, Ali or Wx, and starts the payment. initView reads the
 * purpose and amount from the launch data, checks Ali by default and asks the server for the
 * user's balance. The confirm button then routes by PAY_FOR_TYPE to orderPay, payBookBorrow or
 * payBookMoney. Each of these posts to the server, decodes the reply with UKEncryption and hands
 * it to the shared Pay singleton, or for balance first checks the password flag and the cached
 * balance. Because this activity registers as Pay's listener, a successful payment comes back to
 * onPaySuccess, which broadcasts the order change and closes the screen.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderListEvent;
import com.pelvibex.ukongm.bean.PayType;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.pay.Pay;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.UKEncryption;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付图书
 */
public class PayOrderActivity extends BaseActivity implements Pay.OnPayListener {
    /**
     * Purpose codes read from the "pay_for_type" launch extra; they pick the title text, whether
     * the balance row shows, which request the confirm button sends, and which PayType family the
     * checkboxes set.
     */
    public static final int PAY_ORDER = 1; //下单支付
    public static final int PAY_BOOK_BORROW_MONEY = 2; //支付租金
    public static final int PAY_BOOK_MONEY = 3;//支付押金

    /**
     * Set once in initView from the launch data; any value other than the three codes, including
     * the fallback 99, matches no case, so the title is not set and the confirm button sends
     * nothing.
     */
    public int PAY_FOR_TYPE;

    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.cb_balance)
    AppCompatCheckBox cbBalance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.cb_ali)
    AppCompatCheckBox cbAli;
    @BindView(R.id.cb_wx)
    AppCompatCheckBox cbWx;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Starts as the launch extra but is overwritten by the server's order_id in payBookBorrow and
     * payBookMoney, and onPaySuccess reports whatever value it holds last.
     */
    private String order_id;
    /**
     * Sent as "type" in every request and switched on when the reply arrives; order payment uses
     * ALI/WX/BALANCE while rent and deposit use the PAY_BOOK_ variants, and each response switch
     * only matches its own family.
     */
    private PayType payType;
    /**
     * Amount string shown with a ¥ prefix, sent as "money" for rent, and parsed with Float.valueOf
     * for the balance check.
     */
    private String order_cost;
    /**
     * Stays null until getUserBalance succeeds; while null, every balance payment shows the
     * no_balance toast instead of paying.
     */
    private String balance;
    /**
     * The checkbox currently checked; each tap unchecks it before checking the new one, so only
     * one of the three stays checked.
     */
    private AppCompatCheckBox _select;
    @BindView(R.id.ll_balance)
    LinearLayout llBalance;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initView() {
        // Registering here is what routes Pay's success callback to onPaySuccess.
        Pay.getInstance(mActivity).setOnPayListener(this);
        _select = cbAli;
        _select.setChecked(true);
        // Default channel for rent and deposit; the PAY_ORDER case replaces it with the
        // order-family ALI so both match the pre-checked Ali box.
        payType = PayType.PAY_BOOK_ALI;

        PAY_FOR_TYPE = getData("pay_for_type", 99);
        switch (PAY_FOR_TYPE) {
            case PAY_ORDER:
                // 默认选中的支付宝对应下单支付方式
                payType = PayType.ALI;
                tvTitle2.setText("订单总价");
                llBalance.setVisibility(View.VISIBLE);
                break;
            case PAY_BOOK_BORROW_MONEY:
                //支付租金

                tvTitle2.setText("租金");
                llBalance.setVisibility(View.VISIBLE);
                break;
            case PAY_BOOK_MONEY:
                //支付押金
                tvTitle2.setText("押金");
                llBalance.setVisibility(View.GONE);
                break;
        }

        // order_id must be read before getUserBalance runs, because that request sends it together
        // with the current payType.
        order_id = getData("order_id", "");
        order_cost = getData("order_cost", "");

        // For example, an order_cost extra of "12.5" displays as ¥12.5.
        tvCost.setText("¥" + order_cost);
        getUserBalance();

    }

    @OnClick({R.id.iv_back, R.id.tv_sure, R.id.cb_balance, R.id.cb_ali, R.id.cb_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                //支付

                switch (PAY_FOR_TYPE) {
                    case PAY_ORDER:
                        orderPay();
                        break;
                    case PAY_BOOK_BORROW_MONEY:
                        payBookBorrow();
                        break;
                    case PAY_BOOK_MONEY:
                        payBookMoney();
                        break;
                }

                break;
            case R.id.cb_balance:
                // Example: with Ali checked, tapping balance unchecks Ali, checks balance and sets
                // BALANCE for an order or PAY_BOOK_BALANCE otherwise.
                _select.setChecked(false);
                _select = cbBalance;
                _select.setChecked(true);

                if (PAY_FOR_TYPE == PAY_ORDER) {
                    payType = PayType.BALANCE;
                } else {
                    payType = PayType.PAY_BOOK_BALANCE;
                }
                break;
            case R.id.cb_ali:
                _select.setChecked(false);
                _select = cbAli;
                _select.setChecked(true);
                if (PAY_FOR_TYPE == PAY_ORDER) {
                    payType = PayType.ALI;
                } else {
                    payType = PayType.PAY_BOOK_ALI;
                }
                break;
            case R.id.cb_wx:
                _select.setChecked(false);
                _select = cbWx;
                _select.setChecked(true);

                if (PAY_FOR_TYPE == PAY_ORDER) {
                    payType = PayType.WX;
                } else {
                    payType = PayType.PAY_BOOK_WX;
                }
                break;
        }
    }

    /**
     * Called by Pay after a channel reports success; posts an OrderListEvent with the current
     * order_id and the value 32, then closes the screen.
     */
    @Override
    public void onPaySuccess(PayType payType) {
        //发送通知更改订单状态
        EventBus.getDefault().post(new OrderListEvent(order_id, 32));
        finish();

    }

    //获取用户余额

    private void getUserBalance() {
        // Shows the progress dialog; both callbacks dismiss it, so it closes on error and on any
        // response code.
        dialog.show();
        Map map = new HashMap<>();

        map.put("order_id", order_id);
        map.put("type", payType.getId());

        MyHttpUtils.post("https://api.shop.example/integral/getUserBalance", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int i) {
                dismissDialog();
                // Only code "0" is handled; any other code or a parse failure leaves balance null
                // and the balance label unchanged.
                if ("0".equals(response.getCode())) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        balance = jsonObject.getString("u_balance");
                        tvBalance.setText("¥" + balance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests payment data for the existing order. For Ali or Wx the decoded reply is passed
     * whole to the SDK call. For balance the reply is not used, and Pay is given order_id and the
     * balance-password endpoint.
     */
    private void orderPay() {
        dialog.show();
        Map map = new HashMap<>();

        map.put("order_id", order_id);
        map.put("type", payType.getId());

        MyHttpUtils.post("https://api.shop.example/V3/Order/orderPay", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int i) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    String data = UKEncryption.UK_decode(response.getData(), "YOUR_DECODE_KEY");

                    switch (payType) {
                        case ALI:
                            Pay.getInstance(mActivity).payByAli(data);
                            break;
                        case WX:
                            Pay.getInstance(mActivity).payByWx(data);
                            break;
                        case BALANCE:
                            // A pay-password flag of "0" blocks balance payment; the dialog's
                            // positive button opens ResetPwdActivity and any other button just
                            // closes it.
                            if ("0".equals(mUser.getIs_pay_passwd())) {
                                DialogUtil.showAlertDialog(mActivity, "提示", "您还未设置支付密码，请前往设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                goActivity(ResetPwdActivity.class, null);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // Example: order_cost "12.5" against balance "10" gives 12.5 > 10,
                                // so the no_balance toast shows; with balance "20" the payment
                                // proceeds. A null balance short-circuits before any parsing.
                                if (balance == null || Float.valueOf(order_cost) > Float.valueOf(balance)) {
                                    showToast(R.string.no_balance);
                                } else {
                                    Pay.getInstance(mActivity).payByBaclance(order_id, "https://api.shop.example/integral/uBalancepayPasswd");
                                }
                            }
                            break;
                    }

                }

            }
        });
    }


    //支付租金
    private void payBookBorrow() {
        // Posts the rent amount and channel; the decoded reply is parsed for a new order_id and
        // also forwarded unchanged to the Ali or Wx call.
        dialog.show();
        Map map = new HashMap<>();

        map.put("money", order_cost);
        map.put("type", payType.getId());

        MyHttpUtils.post("https://api.shop.example/Discount/payBook", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int i) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    String data = UKEncryption.UK_decode(response.getData(), "YOUR_DECODE_KEY");
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Replacing order_id here means the balance call below and onPaySuccess
                        // use the server's order; if parsing fails, the launch order_id is kept
                        // and the switch still runs.
                        order_id = jsonObject.getString("order_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switch (payType) {
                        case PAY_BOOK_ALI:
                            Pay.getInstance(mActivity).payByAli(data);
                            break;
                        case PAY_BOOK_WX:
                            Pay.getInstance(mActivity).payByWx(data);
                            break;
                        case PAY_BOOK_BALANCE:
                            if ("0".equals(mUser.getIs_pay_passwd())) {
                                DialogUtil.showAlertDialog(mActivity, "提示", "您还未设置支付密码，请前往设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                goActivity(ResetPwdActivity.class, null);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // Same check as in orderPay: a null balance or a cost above the
                                // balance shows the toast.
                                if (balance == null || Float.valueOf(order_cost) > Float.valueOf(balance)) {
                                    showToast(R.string.no_balance);
                                } else {
                                    Pay.getInstance(mActivity).payByBaclance(order_id, "https://api.shop.example/integral/balancePayBook");
                                }
                            }
                            break;
                    }

                }

            }
        });
    }

    //支付押金
    private void payBookMoney() {
        // Sends only the channel, with no amount or order id; the server returns the order_id to
        // pay, and the rest follows payBookBorrow, including the same balance endpoint.
        dialog.show();
        Map map = new HashMap<>();

        map.put("type", payType.getId());

        MyHttpUtils.post("https://api.shop.example/Discount/payDeposit", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int i) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    String data = UKEncryption.UK_decode(response.getData(), "YOUR_DECODE_KEY");
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        order_id = jsonObject.getString("order_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switch (payType) {
                        case PAY_BOOK_ALI:
                            Pay.getInstance(mActivity).payByAli(data);
                            break;
                        case PAY_BOOK_WX:
                            Pay.getInstance(mActivity).payByWx(data);
                            break;
                        case PAY_BOOK_BALANCE:
                            if ("0".equals(mUser.getIs_pay_passwd())) {
                                DialogUtil.showAlertDialog(mActivity, "提示", "您还未设置支付密码，请前往设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                goActivity(ResetPwdActivity.class, null);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                if (balance == null || Float.valueOf(order_cost) > Float.valueOf(balance)) {
                                    showToast(R.string.no_balance);
                                } else {
                                    Pay.getInstance(mActivity).payByBaclance(order_id, "https://api.shop.example/integral/balancePayBook");
                                }
                            }
                            break;
                    }

                }

            }
        });
    }
}
