/*
 * Shows a two-column grid of recharge options loaded from the server and lets the user pick one
 * tile and one of two payment methods, Alipay or WeChat. initView sets Alipay as the default,
 * wires the tile-click and pay listeners, then calls getData to fill the adapter. A tap on a tile
 * moves the adapter's selection, and the recharge button calls payRecharge, which reads that
 * selection together with pay_type. The order response is decoded and handed to the Pay singleton
 * for the chosen method, and onPaySuccess only logs the outcome.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.PayType;
import com.pelvibex.ukongm.bean.RechargeBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.pay.Pay;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.UKEncryption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 充值页
 *
 */
public class RechargeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, Pay.OnPayListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.cb_ali)
    AppCompatCheckBox cbAli;
    @BindView(R.id.cb_wx)
    AppCompatCheckBox cbWx;

    /**
     * Holds both the loaded price list and the selected position, and payRecharge reads both of
     * them.
     */
    RechargeAdapter adapter; //当前充值数据
    /**
     * The checkbox that is currently checked; the click handler unchecks it before switching, so
     * only one of the two boxes shows as checked.
     */
    private AppCompatCheckBox _select; //当前支付方式
    /**
     * Always PAY_ALI or PAY_WX; it is sent as the order's pay_type and picks the payment call when
     * the order response arrives.
     */
    int pay_type; //支付方式

    static final int PAY_ALI = 1;
    static final int PAY_WX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // _select must be set before any checkbox click, because the click handler calls
        // setChecked(false) on it first and would fail on null.
        _select = cbAli;
        _select.setChecked(true);
        pay_type = PAY_ALI;
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
        adapter = new RechargeAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Registers this activity on the shared Pay instance so that payment results reach
        // onPaySuccess.
        Pay.getInstance(mActivity).setOnPayListener(this);
        getData();
    }

    /**
     * 获取价格列表数据
     *
     */
    private void getData() {
        // Every path through the callbacks dismisses this dialog, on both error and response.
        dialog.show();
        MyHttpUtils.post("https://api.app.example/Integral/getBalanceType", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" fills the grid; any other code leaves the adapter as it was.
                if ("0".equals(response.getCode())) {
                    List<RechargeBean> lists = DataFactory.jsonToArrayList(response.getData(), RechargeBean.class);
                    adapter.setNewData(lists);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_recharge,R.id.cb_ali,R.id.cb_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recharge:
                payRecharge();
                break;
            case R.id.cb_ali:
                // The old box is unchecked before _select is reassigned, so tapping the box that
                // is already selected unchecks it and then checks it again, leaving it selected.
                _select.setChecked(false);
                _select = cbAli;
                _select.setChecked(true);
                pay_type = PAY_ALI;
                break;
            case R.id.cb_wx:
                _select.setChecked(false);
                _select = cbWx;
                _select.setChecked(true);
                pay_type = PAY_WX;
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter shadows the field, so this.adapter is needed to reach the RechargeAdapter
        // that holds the selection.
        this.adapter.setSelection(position);
    }

    /**
     * 创建充值订单
     *
     */
    private void payRecharge() {
        if (adapter.getItem(adapter.getSelection()) == null) {
            return;
        }
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        // Selection starts at 0, so the first tile is ordered if the user never taps one; no
        // order is made until the price list has loaded.
        map.put("type",adapter.getItem(adapter.getSelection()).getId());
        // pay_type is read when the button is tapped, so the server receives whichever method was
        // checked at that moment.
        map.put("pay_type",pay_type);
        MyHttpUtils.post("https://api.app.example/Integral/rechargePay", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())){
                    // The order data returned by the server is run through UKEncryption.UK_decode
                    // before it is passed to the payment call.
                    String data = UKEncryption.UK_decode(response.getData(),"YOUR_DECODE_KEY");
                    // pay_type is read again when the response arrives, so the branch follows the
                    // method that is checked at that time.
                    switch (pay_type){
                        case PAY_ALI:
                            Pay.getInstance(mActivity).payByAli(data);
                            break;
                        case PAY_WX:
                            Pay.getInstance(mActivity).payByWx(data);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onPaySuccess(PayType payType) {
        // Only logs the pay type's name after a successful recharge; no screen state changes here.
        LogUtil.i(payType.getName()+"充值成功后");
    }
}
