/*
 * Lists the coupons the member can exchange points for, keeps one selected, and posts the selected
 * coupon's id to redeem it. getData starts loadFromeUrl, which fills list from the voucherList
 * response, builds the adapter once and preselects the first coupon. The item click listener and
 * the confirm button share _jifen, couponid and _cb. A tap moves the check to the tapped row and
 * records that row's points and id. The confirm button sends couponid through getCoupon only when
 * _jifen is not zero.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.JifenExchangeAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.CouponListBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换优惠卷
 */
public class JifenExchangeActivity extends BaseActivity implements View.OnClickListener {

    //返回按钮
    private ImageView back;
    private TextView tv_sure;
    private TextView tv_jifen_num;
    private ListView lv_jifen_exchange;


    /**
     * Points cost of the selected coupon, parsed from its integral string. onClick reads 0 as no
     * selection, so a coupon whose cost parses to 0 cannot be submitted.
     */
    private int _jifen;
    /**
     * Id of the selected coupon, which getCoupon sends as the id parameter. It is set together
     * with _jifen on the first load and on each item click that changes the selection.
     */
    private String couponid;
    /**
     * Checkbox of the row currently shown as checked. onItemClick unchecks it before checking the
     * tapped row, so it must already be set through set_cb before the first click.
     */
    private CheckBox _cb;
    private Dialog dialog;
    private JifenExchangeAdapter adapter;
    /**
     * Backing data shared with the adapter. loadFromeUrl clears and refills this same instance, so
     * notifyDataSetChanged picks up the new rows.
     */
    private List<CouponListBean.DataBean> list = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.activity_jifen_exchange;
    }

    @Override
    protected void findByid() {

        dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");

        back = (ImageView) findViewById(R.id.back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_jifen_num = (TextView) findViewById(R.id.tv_jifen_num);
        lv_jifen_exchange = (ListView) findViewById(R.id.lv_jifen_exchange);

    }

    @Override
    protected void setListener() {

        back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);


        lv_jifen_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("lv_jifen_exchange", "click");
                if (adapter != null) {

                    // The same position indexes both the adapter's checkbox list and list, so the
                    // two must stay in the same order.
                    CheckBox cb = (CheckBox) adapter.getCbs().get(position);
                    // Tapping the row that is already checked changes nothing. For example, with
                    // row 2 checked, tapping row 2 keeps _jifen and couponid, while tapping row 0
                    // records row 0's values and moves the check there.
                    if (!cb.isChecked()) {
                        _jifen = Integer.valueOf(list.get(position).getIntegral());
                        couponid = list.get(position).getId();

                        _cb.setChecked(false);
                        cb.setChecked(true);
                        _cb = cb;
                        adapter.setChecked(position);
                    }
                    // This runs on every tap, so the points label is rewritten even when the
                    // selection did not change.
                    tv_jifen_num.setText(_jifen + "");
                }
            }
        });
    }

    @Override
    protected void getData() {

        loadFromeUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_sure:
                // Until a coupon is chosen, _jifen keeps its default of 0, so the user is asked to
                // pick one instead of a request being posted with no couponid.
                if (_jifen == 0) {
                    ToastUtil.showShortToast(this, "请选择兑换券");
                } else {
                    getCoupon();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts member_id and token from Constant.user to Member/voucherList and replaces list with
     * the returned coupons. The loading dialog is shown first and is dismissed in both callbacks.
     */
    private void loadFromeUrl() {

        dialog.show();

        String url = Constant.HTTPURL + "Member/voucherList";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // A network failure only shows a toast; list and the current selection
                        // keep their old values.
                        ToastUtil.showShortToast(getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Log.i("loadFromeUrl", response);
                        try {
                            JSONObject jsObj = new JSONObject(response);
                            String status = jsObj.getString("status");

                            // Only "ok" and "error" are handled. Any other status leaves the
                            // screen as it was, apart from closing the dialog.
                            if ("ok".equals(status)) {
                                Gson gson = new Gson();
                                CouponListBean couponBean = gson.fromJson(response, CouponListBean.class);

                                list.clear();
                                list.addAll(couponBean.getData());

                                // On the first successful load, the adapter is created and coupon
                                // 0 is preselected, so confirming works without a tap. For
                                // example, a first coupon with integral "200" sets _jifen to 200
                                // and shows 200.
                                if (adapter == null) {
                                    adapter = new JifenExchangeAdapter(JifenExchangeActivity.this, list);
                                    lv_jifen_exchange.setAdapter(adapter);

                                    // 默认选中第一张券
                                    if (!list.isEmpty()) {
                                        _jifen = Integer.valueOf(list.get(0).getIntegral());
                                        couponid = list.get(0).getId();
                                        tv_jifen_num.setText(_jifen + "");
                                    }
                                } else {

                                    // Later loads only notify the adapter; _jifen and couponid
                                    // keep their earlier values.
                                    adapter.notifyDataSetChanged();
                                }


                            } else if ("error".equals(status)) {

                                // An error response carries an object under data, and its ErrMsg
                                // text is shown. If data is not an object, the JSONException is
                                // caught and only printed.
                                JSONObject jsObjerror = jsObj.getJSONObject("data");
                                String errormsg = jsObjerror.getString("ErrMsg");

                                ToastUtil.showShortToast(getApplicationContext(),
                                        errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /*
         * 获取优惠券
         */
    private void getCoupon() {

        // Posts the member credentials plus couponid to Member/getVoucher. onClick calls this only
        // after a coupon has been selected.
        dialog.show();
        String url = Constant.HTTPURL + "Member/getVoucher";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .addParams("id", couponid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        ToastUtil.showShortToast(getApplicationContext(),
                                "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Log.i("loadFromeUrl", response);
                        try {
                            JSONObject jsObj = new JSONObject(response);
                            String status = jsObj.getString("status");

                            if ("ok".equals(status)) {

                                // On success, the server's data field is a plain string and is
                                // shown as the result message.
                                ToastUtil
                                        .showShortToast(
                                                getApplicationContext(),
                                                jsObj.getString("data"));

                            } else if ("error".equals(status)) {

                                JSONObject jsObjerror = jsObj.getJSONObject("data");
                                String errormsg = jsObjerror.getString("ErrMsg");

                                ToastUtil.showShortToast(getApplicationContext(),
                                        errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Registers the checkbox that onItemClick will uncheck on the next change of selection.
     */
    public void set_cb(CheckBox _cb) {
        this._cb = _cb;
    }
}
