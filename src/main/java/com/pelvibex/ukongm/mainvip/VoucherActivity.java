/*
 * Lists the user's vouchers and, for some kinds of voucher, shows a QR code for staff to scan,
 * then waits for a push saying the voucher was used. initView picks one of two list endpoints from
 * the "from_order" and "type" extras, and the ListActivity base passes each response through
 * getBeanList. Tapping a usable, in-date item does one of two things: it hands the voucher back to
 * the ordering screen as a result, or it calls getSocket. getSocket stores the returned host and
 * port in Constant and shows the QR popup, and then initSocket binds SocketService and registers a
 * local receiver. cancleSocket releases these when the popup is dismissed, when a "voucher"
 * message arrives and in onDestroy.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.VouchreBean;
import com.pelvibex.ukongm.service.IBackService;
import com.pelvibex.ukongm.service.SocketService;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DateFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券页面
 */

public class VoucherActivity extends ListActivity<VouchreBean> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Empty-state panel, made visible only when a type "1" list comes back empty.
     */
    @BindView(R.id.ll_voucher_no)
    LinearLayout llVoucherNo;
    /**
     * "1" shows current vouchers and adds the footer link, and the footer opens this screen again
     * with "2".
     */
    private String type;
    private String url;
    /**
     * When true, a chosen voucher goes back to the caller through setResult instead of being shown
     * as a QR code.
     */
    private Boolean from_order;//用于点餐时选择优惠券
    /**
     * Order amount kept as a string and parsed as a float for each comparison; defaults to "0".
     */
    private String price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

    }

    @Override
    protected void onDestroy() {
        // Drops any service binding and receiver made by initSocket; flag stops this from
        // unbinding when no QR code was ever shown.
        cancleSocket();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The extras must be read here because dataUrl returns the url chosen below.
        from_order = getData("from_order", false);
        type = getData("type", "1");
        if (from_order) {
            // The order-selection endpoint gets no "type" parameter; only the listing endpoint
            // does.
            url = "https://app-server.example/V3/Integral/getVoucherOrderPayCanuse";
            price = getData("price", "0");
        } else {
            url = "https://app-server.example/V3/Integral/getMyVoucherList";
            addParams("type", type);
        }

        if ("1".equals(type)) {
            //加footer跳转
            TextView footView = new TextView(mActivity);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footView.setText("查看已失效的券 >");
            footView.setGravity(Gravity.CENTER);
            // setTextAppearance(int) exists only from API 23, so older devices keep the default
            // text style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                footView.setTextAppearance(R.style.text_normal);
            }
            footView.setPadding(0, 100, 0, 100);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    // Opens a new instance of this activity with type "2". from_order is not
                    // passed, so it falls back to false and the listing endpoint is used.
                    goActivity(VoucherActivity.class, bundle);
                }
            });
            mAdapter.addFooterView(footView);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected String dataUrl() {
        return url;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new VoucherAdapter();
    }

    @Override
    protected ArrayList<VouchreBean> getBeanList(Result response) {
        // The empty panel's visibility is reset on every load, so a later non-empty refresh hides
        // it again; for type "2" it stays hidden even when empty.
        ArrayList<VouchreBean> arrayList = DataFactory.jsonToArrayList(response.getData(), VouchreBean.class);
        if ("1".equals(type) && arrayList.size() <= 0) {
            llVoucherNo.setVisibility(View.VISIBLE);
        } else {
            llVoucherNo.setVisibility(View.GONE);
        }
        return arrayList;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the rule link is handled, and other child views do nothing.
        VouchreBean data = (VouchreBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.tv_show_rule:
                DialogUtil.showAlertDialog(mActivity, "使用条件：", data.getRule(), null);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VouchreBean data = (VouchreBean) adapter.getItem(position);
        //只有可用并且在有效期内才能弹出二维码
        if ("1".equals(type) && "0".equals(data.getStatus()) && DateFormatUtils.checkBetwwen(data.getUse_start_time(), data.getUse_end_time())) {
            if ("1".equals(data.getUse_type())) {//点餐优惠券，不需要弹二维码
                if (from_order) {
                    // The order must be strictly above the voucher's threshold: with price "50", a
                    // money_sum of "50" is rejected and "49.9" is accepted. Float.valueOf throws
                    // NumberFormatException on a non-numeric string.
                    if (Float.valueOf(price) > Float.valueOf(data.getMoney_sum())) {
                        Intent intent = new Intent();
                        // The caller reads the voucher from the "bean" extra together with
                        // RESULT_OK.
                        intent.putExtra("bean", data);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast("请选择可使用的优惠券");
                    }

                } else {
                    DialogUtil.showAlertDialog(mActivity, "提示", "请在点餐时选取此抵用券", null);
                }
            } else {
                // Any use_type other than "1" takes the QR code path.
                getSocket(data.getId());
            }
        } else {
            showToast("您选择的优惠券已失效或已绑定在订单中");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_get_voucher})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_voucher:
                goActivity(IntegralActivity.class, null);
                break;
        }

    }


    /**************************
     * 二维码及推送部分
     *******************/
    private void getSocket(final String voucher_id) {
        // The loading dialog is dismissed on both the error path and the response path.
        dialog.show();
        MyHttpUtils.post("https://app-server.example/public/getSocket", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject jsonArray = new JSONObject(response.getData());
                        // The host and port are written to the static Constant fields before
                        // initSocket binds the service.
                        int PORT = Integer.valueOf(jsonArray.getString("port"));
                        String IP = jsonArray.getString("ip");
                        Constant.PORT = PORT;
                        Constant.IP = IP;
                        // The QR payload joins member id, token, voucher id and a fixed action
                        // word with '#', for example "12#abc#7#usecoupon".
                        String content = mUser.getMemberId() + "#" + mUser.getToken() + "#" + voucher_id + "#usecoupon";
                        QRCodeUtil.showPopuQRCode(mActivity, parent, content, "请交由服务员扫描此二维码", null);
                        // Closing the popup by hand also releases the socket binding and the
                        // receiver.
                        QRCodeUtil.setOnDismissListener(new QRCodeUtil.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                cancleSocket();
                            }
                        });
                        initSocket();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The binding only logs connection changes. onServiceConnected does not keep the binder, and
     * iBackService is only ever cleared in this class.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("SocketService", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("SocketService", "onServiceDisconnected");
            iBackService = null;
        }
    };

    //创建广播接收器，接收链接服务发来的广播
    public class MessageBackReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Heartbeat broadcasts are ignored, and any other action is read for its "message"
            // extra.
            if (!intent.getAction().equals("com.splxtech.powermanagor.engine.socket.heart")) {
                String msg = intent.getStringExtra("message");
                LogUtil.i(msg);
                // A "voucher" message means the scan is done: the list reloads, the socket is
                // released and the QR popup closes.
                if (msg.equals("voucher")) {
                    onRefresh();
                    ToastUtil.showShortToast(context, "使用完成");
                    cancleSocket();
                    QRCodeUtil.dismissPopu();

                }
            }
        }
    }

    public MessageBackReciver mReciver;
    /**
     * Set by initSocket so that cancleSocket only tries to unbind after a binding was made.
     */
    private boolean flag;
    public IBackService iBackService;
    private Intent mServiceIntent;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter mIntentFilter;

    private void initSocket() {
        flag = true;
        // Local broadcasts reach only receivers inside this app's process.
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        //创建广播接收器
        mReciver = new MessageBackReciver();
        mServiceIntent = new Intent(mActivity, SocketService.class);
        //动态注册广播接收器
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.splxtech.powermanagor.engine.socket.heart");
        mIntentFilter.addAction("com.splxtech.powermanagor.engine.socket");
        localBroadcastManager.registerReceiver(mReciver, mIntentFilter);
        // Binds through the application context, and cancleSocket unbinds through the same
        // context. BIND_AUTO_CREATE creates the service if it is not running, and the boolean
        // result is only logged.
        boolean is = getApplicationContext().bindService(mServiceIntent, conn, BIND_AUTO_CREATE);
        LogUtil.i("initSocket" + is);
    }

    private void cancleSocket() {
        LogUtil.i("cancleSocket");
        if (flag) {
            // flag stays true after the first release, so a second call can make unbindService
            // throw, for example a "voucher" message followed by popup dismissal or onDestroy; the
            // catch absorbs that.
            try {
                getApplicationContext().unbindService(conn);
                localBroadcastManager.unregisterReceiver(mReciver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
