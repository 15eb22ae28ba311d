/*
 * Shows the user's available points and a two-column grid of vouchers that can be bought with
 * points, and lets the user exchange one. initView sets up the grid and calls getVoucherList,
 * whose response fills balance, the shared integralVoucherBeans list and the adapter. Clicks on a
 * row's tv_click reach onItemChildClick, which checks stock and balance and asks for confirmation
 * before calling getVoucher. A successful exchange lowers balance on screen, posts an event and
 * reloads the list through getVoucherList again.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.WebActivity;
import com.pelvibex.ukongm.bean.BaseEvenBus;
import com.pelvibex.ukongm.bean.IntegralVoucherBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.DividerGridItemDecoration;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分主页
 */
public class IntegralActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Holds the points string from the server and stays null until the first successful
     * getVoucherList response; it is parsed with Integer.valueOf both when checking a voucher's
     * cost and when deducting it.
     */
    private String balance;//可用积分
    /**
     * This list is handed to IntegralAdapter once; later loads clear and refill the same instance,
     * so notifyDataSetChanged is enough to show the new rows.
     */
    private ArrayList<IntegralVoucherBean> integralVoucherBeans;
    private IntegralAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
    }

    @Override
    protected void initView() {
        rvList.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        rvList.addItemDecoration(new DividerGridItemDecoration(mActivity)); //添加分割线
        // The list must exist before getVoucherList runs, because the response callback clears and
        // fills it.
        integralVoucherBeans = new ArrayList<>();
        getVoucherList();
    }

    @OnClick({R.id.iv_back, R.id.tv_integral_strategy, R.id.iv_integral_detail})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_integral_strategy:
                bundle = new Bundle();
                bundle.putString("url", MyHttpUtils.URL_ABUOT_US);
                bundle.putString("title", "积分攻略");
                goActivity(WebActivity.class, bundle);
                break;
            case R.id.iv_integral_detail:
                bundle = new Bundle();
                // Passing INTEGRAL makes IntegralDetailActivity show the points title and read its
                // first page from the "list" array.
                bundle.putInt("type", IntegralDetailActivity.INTEGRAL);
                goActivity(IntegralDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * 获取积分兑换优惠券列表
     */
    private void getVoucherList() {
        // The dialog is dismissed in both callbacks, on error and on a response with any code.
        dialog.show();
        MyHttpUtils.post("https://chat.app.example/V3/Integral/getVoucherList", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" is handled; other codes leave the balance text, the list and the
                // adapter as they were.
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        balance = jsonObject.getString("balance");//可用积分
                        tvNum.setText(balance);
                        ArrayList<IntegralVoucherBean> list = DataFactory.jsonToArrayList(jsonObject.getString("list"), IntegralVoucherBean.class);
                        integralVoucherBeans.clear();
                        integralVoucherBeans.addAll(list);
                        // The adapter is created on the first successful load only, with child
                        // clicks routed back to this activity; later loads just refresh it.
                        if (adapter == null) {
                            adapter = new IntegralAdapter(integralVoucherBeans);
                            adapter.setOnItemChildClickListener(IntegralActivity.this);
                            rvList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A malformed payload is only printed, and fields already set before the
                        // failing read keep their new values.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_click:
                LogUtil.i("order_id == " + position);
                final IntegralVoucherBean item = integralVoucherBeans.get(position);
                // num is the remaining stock: any positive value or -1 lets the exchange go on,
                // while 0 or other negatives show the sold-out toast; for example "3" or "-1"
                // continues and "0" stops.
                int min = Integer.valueOf(item.getNum());
                if (min > 0 || min == -1) {
                    // The balance must cover the voucher's cost, compared as integers: a balance
                    // of "500" with a cost of "300" passes, while "200" shows the
                    // not-enough-points toast.
                    if (Integer.valueOf(balance) >= Integer.valueOf(item.getIntegral())) {
                        DialogUtil.showAlertDialog(mActivity, "提示", "是否确定花费" + item.getIntegral() + "积分兑换" + item.getName(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the exchange; this listener does
                                // nothing for other buttons.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        getVoucher(item.getId(), item.getIntegral());
                                        break;
                                }
                            }
                        });
                    } else {
                        showToast("您的积分不足");
                    }
                } else {
                    showToast("你来晚了，优惠券已经被抢光啦");
                }
                break;
        }
    }


    /**
     * 兑换优惠券
     */
    private void getVoucher(String voucher_id, final String integral) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", voucher_id);
        MyHttpUtils.post("https://chat.app.example/Member/getVoucher", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    //更新自己队列中的积分
                    EventBus.getDefault().post(new BaseEvenBus(577));
                    // The shown balance drops at once by the cost, for example "500" minus "300"
                    // gives "200", before the reload replaces it with the server's figure.
                    balance = Integer.valueOf(balance) - Integer.valueOf(integral) + "";
                    tvNum.setText(balance);
                    // The reload refreshes stock and availability and shows the loading dialog
                    // again.
                    getVoucherList();
                    DialogUtil.showAlertDialog(mActivity, "提示", response.getData(), null);
                }
            }
        });
    }

}
