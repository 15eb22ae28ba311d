/*
 * Shows the logged-in member's points balance and history, with links to the exchange and coupon
 * screens. Each onResume posts the page number to integral/myIntegral along with the member id and
 * token. On an "ok" reply the balance is stored, BeansUtil turns each list entry into a JiFenBean
 * that is appended to orders, and setUi shows the balance over a fresh JiFenAdapter. Network
 * failures, non-ok replies and parse errors show a toast and leave the shown data as it was.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.pelvibex.ukongm.adapter.JiFenAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.JiFenBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private Context context;

    private ListView listView;
    private TextView account;
    private RelativeLayout title;
    private ImageView iv_back;

    /**
     * The entries shown in the list; replaced with a new list when page "0" is requested, appended
     * to otherwise.
     */
    private List<JiFenBean> orders;

    private int pageSize;
    private Dialog dialog;

    /**
     * Taken from data.balance of the last "ok" reply and shown by setUi.
     */
    private String balance;

    /**
     * Sent as "p"; no shown code changes it, so each resume requests page "0" and rebuilds orders.
     */
    private int page = 0;
    private LinearLayout ll_coupon;
    private LinearLayout ll_exchange;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The request callbacks dismiss this only if it is showing.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_jifen;
    }

    @Override
    protected void findByid() {
        ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        title = (RelativeLayout) findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.back);
        account = (TextView) findViewById(R.id.account);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ll_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(JiFenActivity.this, JifenExchangeActivity.class));
            }
        });
        ll_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(JiFenActivity.this, JifenCouponActivity.class));
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so the balance and list are refreshed after
        // visiting the exchange or coupon screens.
        loadDataFromUrl(String.valueOf(page));
    }

    /**
     * The page number is passed as a string. "0" starts orders afresh before the request; any other
     * value appends to what is there.
     */
    private void loadDataFromUrl(String page) {
        // Creates the list on the first call so the append path always has one.
        if (orders == null) {
            orders = new ArrayList<JiFenBean>();
        }

        if ("0".equals(page)) {
            // A new list, so the adapter still holding the old one stays in step until setUi.
            orders = new ArrayList<JiFenBean>();
        }
        String url = Constant.HTTPURL + "/integral/myIntegral";

        RequestParams params = new RequestParams();

        params.addBodyParameter("p", page);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A duration of 1 equals Toast.LENGTH_LONG.
                        Toast.makeText(getApplicationContext(), "网络获取失败", 1)
                                .show();
                    }

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("TAG", info.result);
                        try {
                            JSONObject object = new JSONObject(info.result);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {

                                JSONObject data = object.getJSONObject("data");
                                // A missing key throws JSONException, which is caught below and
                                // reported with the same toast as a non-ok status.
                                balance = data.getString("balance");
                                JSONArray list = data.getJSONArray("list");
                                // For example, a list of three entries adds three beans to orders
                                // after whatever is already in it.
                                for (int i = 0; i < list.length(); i++) {
                                    orders.add(BeansUtil.getJiFen(list
                                            .getString(i)));
                                }
                                // Runs only after every entry has parsed; if one entry throws
                                // partway, the earlier ones stay in orders but the screen is not
                                // updated.
                                setUi();

                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "请求数据返回错误", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "请求数据返回错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void setUi() {
        account.setText(balance);

        // A new adapter is set each time rather than notifying the old one, so the list is always
        // bound to the current orders object even after a reset.
        listView.setAdapter(new JiFenAdapter(context, orders));
    }

    private void onLoad() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
