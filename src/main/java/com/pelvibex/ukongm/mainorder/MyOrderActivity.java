/*
 * Takes the store id, name and logo from the launch data. It then takes that store's cart from the
 * shared Constant.cartBeans map and lists each dish as a text row with its count and price. A
 * voucher picked in VoucherActivity comes back through onActivityResult, and the price to pay is
 * recalculated. Submitting checks the cart and the table number and posts the order. On a
 * successful reply it empties the cart, opens PayOrderActivity with the returned order id and
 * cost, and closes itself.
 */
package com.pelvibex.ukongm.mainorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartBean;
import com.pelvibex.ukongm.bean.FoodBean;
import com.pelvibex.ukongm.bean.MenuSpacsBeanList;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.VouchreBean;
import com.pelvibex.ukongm.mainvip.PayOrderActivity;
import com.pelvibex.ukongm.mainvip.VoucherActivity;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: the cart of one store, a table number and a voucher; places the order and goes on to
 * paying it.
 */
public class MyOrderActivity extends BaseActivity {
    /**
     * Request code used both when opening VoucherActivity and when matching its result.
     */
    private static final int VOUCHER = 1;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.ll_foods)
    LinearLayout llFoods;
    @BindView(R.id.et_desk)
    EditText etDesk;
    @BindView(R.id.tv_voucher)
    TextView tvVoucher;
    @BindView(R.id.tv_all_cost)
    TextView tvAllCost;
    @BindView(R.id.tv_pay_cost)
    TextView tvPayCost;

    private String store_id;
    private CartBean cartBean;
    private VouchreBean voucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initView() {
        store_id = getData("store_id", "");
        tvTitle.setText(getData("store_name", ""));
        GlideApp.with(mActivity).load(getData("store_logo", "")).into(ivLogo);
        // The cart for store_id must already be in the map, because cartBean is used without a
        // check from here on.
        cartBean = Constant.cartBeans.get(store_id);
        for (FoodBean food : cartBean.foods) {
            TextView tv = new TextView(mActivity);
            tv.setText(food.getName() + "  x" + StrUtil.subZeroAndDot(food.getG_num() + "")
                    + "  ¥" + StrUtil.retainTwoZero(food.getG_cost() + ""));
            llFoods.addView(tv);
        }
        showCost();
    }

    private void showCost() {
        // Only the price to pay takes off the voucher; the total line keeps the full cart sum. For
        // example, allCost 58 and a voucher cost of "10" show ¥58 as the total and ¥48 to pay.
        double cost = cartBean.allCost;
        if (voucher != null) {
            cost -= Double.valueOf(voucher.getCost());
        }
        tvAllCost.setText("¥" + StrUtil.retainTwoZero(cartBean.allCost + ""));
        tvPayCost.setText("¥" + StrUtil.retainTwoZero(cost + ""));
    }

    @OnClick({R.id.iv_back, R.id.rl_voucher, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_voucher:
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_order", true);
                // The cart total goes along as text under price, next to the from_order flag, when
                // the voucher screen is opened.
                bundle.putString("price", cartBean.allCost + "");
                goActivityForResult(VoucherActivity.class, bundle, VOUCHER);
                break;
            case R.id.btn_sure:
                // The empty cart is checked before the table number, so an empty cart gets its own
                // message even when no table number has been typed.
                if (cartBean.foods.isEmpty()) {
                    showToast("未选择");
                } else if (StrUtil.isEmpty(etDesk.getText().toString().trim())) {
                    showToast("请输入桌号");
                } else {
                    createOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the earlier voucher and the shown
        // prices as they were.
        if (requestCode == VOUCHER && resultCode == RESULT_OK) {
            voucher = (VouchreBean) data.getSerializableExtra("bean");
            tvVoucher.setText(voucher.getName());
            showCost();
        }
    }

    //下单：每份菜品一项，带所选规格或套餐内容
    private void createOrder() {
        List<Map<String, Object>> menu = new ArrayList<>();
        // A dish adds one entry per element of its getMenuSpacs(), each with the dish id. A dish
        // with two spec entries sends two items, and a dish with an empty list sends none.
        for (FoodBean food : cartBean.foods) {
            for (MenuSpacsBeanList one : food.getMenuSpacs()) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", food.getId());
                item.put("menu", one);
                menu.add(item);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("store_id", store_id);
        map.put("desk", etDesk.getText().toString().trim());
        // With no voucher picked, voucher_id is sent as an empty string.
        map.put("voucher_id", voucher == null ? "" : voucher.getId());
        map.put("menu", DataFactory.beanTojson(menu));
        // The loading dialog is closed in both callbacks, on a network error and on any reply.
        dialog.show();
        MyHttpUtils.post("https://api.shop.example/V3/Order/createOrder", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" counts as success; any other code shows the server's message and
                // keeps both the cart and this screen.
                if (!"0".equals(response.getCode())) {
                    showToast(response.getMes());
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.getData());
                    Bundle bundle = new Bundle();
                    bundle.putInt("pay_for_type", PayOrderActivity.PAY_ORDER);
                    // Both fields are read before the cart is cleared, so a reply missing either
                    // one throws here and leaves the cart and the screen as they were.
                    bundle.putString("order_id", data.getString("order_id"));
                    bundle.putString("order_cost", data.getString("order_cost"));
                    cartBean.clear();
                    goActivity(PayOrderActivity.class, bundle);
                    // Finishing here means going back from the payment screen does not return to
                    // an order that has already been placed.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
