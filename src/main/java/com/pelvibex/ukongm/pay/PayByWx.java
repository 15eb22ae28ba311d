/*
 * Pays a server-prepared order through the "wxpay" channel of BillingStandIn.pay and judges the
 * answer with PayResult; only status 9000 counts as paid.
 */
package com.pelvibex.ukongm.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvibex.ukongm.global.Constant;

import org.json.JSONObject;

import billing.BillingStandIn;

/** WeChat Pay of an order the server prepared; a paid order is reported to Constant.handler. */
public class PayByWx {
    private final Activity activity;

    public PayByWx(Activity activity) {
        this.activity = activity;
    }

    public void pay(JSONObject payOrder) {
        PayResult result = new PayResult(BillingStandIn.pay("wxpay", payOrder.toString()));
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            // With no screen waiting in Constant.handler, a success is not reported anywhere.
            if (Constant.handler != null) {
                Constant.handler.sendEmptyMessage(0);
            }
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
