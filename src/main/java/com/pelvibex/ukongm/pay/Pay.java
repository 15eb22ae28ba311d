/*
 * Starts payments and reports their outcome in three ways. The Handler overload passes the raw
 * Alipay answer to the caller's handler. The notifyUrl overload posts message 0 to the shared
 * Constant.handler. payByAli, payByWx and payByBaclance call the OnPayListener. getInstance keeps
 * one shared object whose activity is replaced on each call, so toasts and the password keyboard
 * appear on the latest caller's screen, while a listener set earlier stays until setOnPayListener
 * replaces it. Wallet answers are judged by paid(), which reads the status through PayResult.
 */
package com.pelvibex.ukongm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvibex.ukongm.bean.PayType;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.wight.KeyboardPopue;

import java.util.HashMap;
import java.util.Map;

import billing.BillingStandIn;
import okhttp3.Call;

/**
 * Pays an order: through Alipay or WeChat Pay, or from the balance with the 6-digit pay password.
 * The screen that pays last (getInstance) hears of a success through its OnPayListener.
 */
public class Pay {
    private static Pay instance;
    private Activity activity;
    private OnPayListener onPayListener;

    public interface OnPayListener {
        void onPaySuccess(PayType payType);
    }

    public Pay(Activity activity) {
        this.activity = activity;
    }

    public static Pay getInstance(Context context) {
        if (instance == null) {
            instance = new Pay((Activity) context);
        }
        // The cast needs an Activity context; the activity is rebound even when the instance
        // already exists, so the last caller owns the toasts and the keyboard.
        instance.activity = (Activity) context;
        return instance;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    /** Alipay of an order; the answer goes to handler as message 1. */
    public void pay(String orderInfo, String subject, String orderId, String cost, Handler handler) {
        // The raw answer is not checked here; the receiver parses it, as PayActivity does for
        // message 1.
        handler.sendMessage(handler.obtainMessage(1, BillingStandIn.pay("alipay", orderInfo)));
    }

    /** Alipay of an order whose server is told at notifyUrl; success is reported to Constant.handler. */
    public void pay(String orderInfo, String subject, String orderId, String cost, String notifyUrl) {
        if (paid(BillingStandIn.pay("alipay", orderInfo)) && Constant.handler != null) {
            Constant.handler.sendEmptyMessage(0);
        }
    }

    public void payByAli(String data) {
        if (paid(BillingStandIn.pay("alipay", data)) && onPayListener != null) {
            onPayListener.onPaySuccess(PayType.ALI);
        }
    }

    public void payByWx(String data) {
        if (paid(BillingStandIn.pay("wxpay", data)) && onPayListener != null) {
            onPayListener.onPaySuccess(PayType.WX);
        }
    }

    /**
     * Shared check for the wallet answers: true only when PayResult reads status "9000"; any other
     * status, including the empty default for an unparsable answer, shows a failure toast and
     * returns false.
     */
    private boolean paid(String raw) {
        boolean paid = TextUtils.equals(new PayResult(raw).getResultStatus(), "9000");
        if (!paid) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
        return paid;
    }

    /** Asks for the pay password, then pays orderId from the balance at url. */
    public void payByBaclance(final String orderId, final String url) {
        // Each call builds a new keyboard popup; the password goes to the server only after the
        // keyboard reports it through onSuccess.
        final KeyboardPopue keyboard = new KeyboardPopue(activity);
        keyboard.addOnKeyboardListener(new KeyboardPopue.OnKeyboardListener() {
            @Override
            public void onSuccess(String pwd) {
                Map<String, String> map = new HashMap<>();
                map.put("order_id", orderId);
                map.put("payPasswd", pwd);
                MyHttpUtils.post(url, map, new MyStringCallBack(activity) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Result response, int id) {
                        // Code "0" closes the keyboard and reports BALANCE; any other code keeps
                        // it open after toZero and shows the server's message, so the member can
                        // try again.
                        if ("0".equals(response.getCode())) {
                            keyboard.dismiss();
                            if (onPayListener != null) {
                                onPayListener.onPaySuccess(PayType.BALANCE);
                            }
                        } else {
                            keyboard.toZero();
                            Toast.makeText(activity, response.getMes(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                keyboard.dismiss();
            }
        });
        keyboard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
