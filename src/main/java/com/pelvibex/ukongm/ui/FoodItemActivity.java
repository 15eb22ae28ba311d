/*
 * Shows a store's menu for one menu type as tabs over a ViewPager of FoodItemFragment pages, with
 * a cart bar that shows total price and item count and opens a popup cart list. onCreate reads the
 * incoming intent: the menu type, the store id and any cart passed in. It then posts to the
 * getMenu endpoint, and the reply's name and type_of_name array go to setUi, which builds one tab
 * and one fragment per category. The cart is held in the shared foods list and in the text of
 * tv_cart_price and tv_food_account. These are copied into the result intent when the screen is
 * left, or into the order screen's intent after the discount check succeeds.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.pelvibex.ukongm.adapter.FoodItemPagerAdapter;
import com.pelvibex.ukongm.adapter.PopupCartAdapter;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.bean.FoodItem;
import com.pelvibex.ukongm.fragment.FoodItemFragment;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StatusBarCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodItemActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabs ;
    private List<FoodItemFragment>  fragments;
    private ImageView iv_back;
    private TextView tv_title;
    public TextView tv_cart_price;
    public TextView tv_food_account;
    private RelativeLayout rl_food_cart;
    private Dialog dialog;
    private PopupWindow popupWindow;
    /**
     * Page number sent as the "p" body parameter; this class never changes it from 0.
     */
    private int currPag = 0;
    /**
     * Sent to the server only when non-null; nothing in this class assigns it.
     */
    private String menu_type_of;
    private String menu_type; // 菜单类型
    private String price; //购物车总金额
    private String account;// 加入购物车数量 总数量
    private String store_id; //店铺id
    public ImageView iv_cart;
    public List<CartFoodBean>  foods; // 加入购物车的菜品
    private TextView iv_sure;
    private View view;
    private Context context;
    /**
     * findByid must run before setListener and getData because both touch the views. getData must
     * run before loadDataFromUrl because the request sends the menu_type read from the intent.
     * context is only read later, in click and network callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.black));
        setContentView(getLayout());
        dialog = DialogUtil.createLoadingDialog(this,"正在加载数据...");
        findByid();
        setListener();
        getData();
        context = this;
        loadDataFromUrl(String.valueOf(currPag));
        // One popup is created here and reused; showHeaderPopup fills it only when it is not
        // already showing.
        popupWindow = new PopupWindow(this);
    }

    protected int getLayout() {
        return R.layout.activity_food_item;
    }

    protected void findByid() {
        iv_back = (ImageView) findViewById(R.id.back);
        tabLayout = (TabLayout) findViewById(R.id.food_item_tabs);
        viewPager = (ViewPager) findViewById(R.id.food_item_viewpage);
        tv_title = (TextView) findViewById(R.id.food_item_title);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        tv_cart_price = (TextView) findViewById(R.id.tv_cart_price);
        tv_food_account = (TextView) findViewById(R.id.add_food_acount);
        rl_food_cart = (RelativeLayout) findViewById(R.id.food_cart);
        iv_sure = (TextView) findViewById(R.id.btn_sure);
        view = findViewById(R.id.view);
    }

    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithFood();
            }
        });
        rl_food_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderPopup(rl_food_cart);
            }
        });
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDiscountFromUrl();
            }
        });
        // The confirm button starts disabled and is enabled only by the watcher below, when the
        // count text changes to anything other than "0".
        iv_sure.setClickable(false); //默认不能点击
        tv_food_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is an exact string match. For example, setText("0") from the popup's delete
                // button hides the badge and disables confirm, while any other text such as "3"
                // enables it.
                if ("0".equals(s.toString())) {
                    iv_cart.setImageResource(R.drawable.food_gouwuche);
                    tv_food_account.setVisibility(View.GONE);
                    iv_sure.setClickable(false);
                    iv_sure.setBackgroundColor(getResources().getColor(R.color.book_broowsed));
                } else {
                    iv_sure.setClickable(true);
                    iv_sure.setBackgroundColor(getResources().getColor(R.color.btn_pay));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * 返回参数给上一个页面
     */
    private void finishWithFood() {
        Intent intent = new Intent(context,FoodItemActivity.class);
        // Price and count are returned as whatever text the cart bar currently shows.
        intent.putExtra("price",tv_cart_price.getText().toString());
        intent.putExtra("account",tv_food_account.getText().toString());
        // The "foods" extra is attached only for a non-empty cart, so the caller gets no list at
        // all when the cart is empty.
        if (foods != null && foods.size() != 0) {
            if (foods != null && foods.size() != 0) {
                Bundle bundle = new Bundle();
                // The cast relies on the list object being Serializable, as an ArrayList is.
                bundle.putSerializable("foods", (Serializable) foods);
                intent.putExtras(bundle);
            }
        }
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
       // The hardware back button goes through the same path, so it also hands the cart back to
       // the caller.
       finishWithFood();
    }

    protected void getData() {
        Intent intent = getIntent();
        // The "position" extra carries the menu type that is later sent with the menu request.
        menu_type = intent.getStringExtra("position");
        store_id = intent.getStringExtra("store_id");
        Log.i("TAG", "menu_type----" + menu_type);
        // 获取携带的购物车信息
        Bundle data = intent.getExtras();
        // getExtras is non-null whenever any extra is present, so price is read and shown even if
        // no cart was passed.
        if (data != null) {
            foods = (List<CartFoodBean>) data.getSerializable("foods");
            price = intent.getStringExtra("price");
            tv_cart_price.setText(price);
        }
        // The badge and the lit cart icon appear only for a non-empty incoming cart. Setting the
        // count text fires the watcher, which enables confirm unless the count is "0".
        if (foods != null && foods.size() != 0) {
            tv_food_account.setVisibility(View.VISIBLE);
            account = intent.getStringExtra("account");
            tv_food_account.setText("" + account);
            iv_cart.setImageResource(R.drawable.food_gouwuche_on);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //初始化TabLayout
    public void initTab(List<FoodItem> foods) {
        for (int i = 0; i < foods.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(foods.get(i).getName());
            tabLayout.addTab(tab);
        }
    }
    //初始化Fragment
    public void initFragment(List<FoodItem> foods) {
        fragments = new ArrayList<>();
        // With no categories, a single fragment with category id "-1" is used, and the tab strip
        // and the divider view are hidden.
        if (foods.size() == 0) {
            FoodItemFragment fragment = FoodItemFragment.newInstance("-1",menu_type,store_id);
            fragments.add(fragment);
            tabLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < foods.size(); i++) {
                String id = foods.get(i).getId();
                // Fragment i is built for category i, so page order matches tab order.
                FoodItemFragment fragment = FoodItemFragment.newInstance(id,menu_type,store_id);
                fragments.add(fragment);
            }
            tabLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据Url加载数据
     * @param page     当前页码
     */
    private void loadDataFromUrl(String page) {
        String url = Constant.HTTPURL + "/food/getMenu";
        RequestParams params = new RequestParams();
        // Requires Constant.user to be set, since its id and token are read here.
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("p", page);
        params.addBodyParameter("menu_type", menu_type); // 菜单类型
        if (menu_type_of != null) {
            params.addBodyParameter("menu_type_of", menu_type_of);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing key makes getString throw JSONException, which falls to the catch
                    // and shows the same "no data" toast as a non-ok status.
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String name = data.getString("name");
                        JSONArray type_of_name = data.getJSONArray("type_of_name");
                        List<FoodItem>  foods = new ArrayList<>();
                        // For example, a type_of_name of [{"id":"3","name":"Soup"}] yields one
                        // FoodItem with id "3", which becomes one tab and one page.
                        for (int i = 0; i < type_of_name.length(); i++) {
                            FoodItem foodItem = new FoodItem();
                            JSONObject itemObject = type_of_name.getJSONObject(i);
                            foodItem.setId(itemObject.getString("id"));
                            foodItem.setName(itemObject.getString("name"));
                            foods.add(foodItem);
                        }
                        setUi(name,foods);
                    } else {
                        Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setUi(String name,List<FoodItem> foods) {
        Log.i("TAG", "foods size " + foods.size());
        if (foods.size() == 0) {
            tabLayout.setVisibility(View.GONE);
        }
        tv_title.setText(name);
        initTab(foods);
        initFragment(foods);
        // initFragment always adds at least one fragment, so this block always runs.
        if (fragments.size() > 0 ) {
            // The limit equals the category count, so every page's fragment stays alive. With zero
            // categories, ViewPager raises a limit below 1 to 1.
            viewPager.setOffscreenPageLimit(foods.size());
            viewPager.setAdapter(new FoodItemPagerAdapter(getSupportFragmentManager(), fragments,foods));
            // Links tab selection to the pager so that swiping and tapping stay in step.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * PopupWindow显示
     *
     * @param relativeLayout 显示到View的下方
     */
    public void showHeaderPopup(RelativeLayout relativeLayout) {
        // A tap while the popup is already open does nothing; because it is outside-touchable and
        // focusable, touching elsewhere dismisses it.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ScreenUtils.getScreenWidth(this));
            // The popup spans the full screen width and one third of the screen height.
            popupWindow.setHeight(ScreenUtils.getScreenHeight(this) / 3);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // 加载popupWindow的布局文件
            View contentView = getLayoutInflater().inflate(R.layout.popup_cart, null);
            TextView tv_delete = (TextView) contentView.findViewById(R.id.popup_delete);
            ListView listView = (ListView) contentView.findViewById(R.id.popup_listview);
            // An empty list is stored back into foods so that the adapter, the delete action and
            // later intents all share one list object.
            if (foods == null) {
                foods = new ArrayList<>();
            }
            final PopupCartAdapter popupCartAdapter = new PopupCartAdapter(this,foods);
            listView.setAdapter(popupCartAdapter);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is cleared in place, so the adapter's list empties too. Setting the
                    // count to "0" fires the watcher, which disables the confirm button.
                    foods.clear();
                    iv_cart.setImageResource(R.drawable.food_gouwuche);
                    tv_food_account.setText("0");
                    tv_food_account.setVisibility(View.GONE);
                    tv_cart_price.setText("0");
                    popupCartAdapter.notifyDataSetChanged();
                }
            });
            popupWindow.setContentView(contentView);
            // 点击外部销毁
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // contentView has not been laid out yet, so getHeight returns 0 and the popup opens
            // directly below the cart bar.
            popupWindow.showAsDropDown(relativeLayout, 0, contentView.getHeight());
        }
    }

    /**
     * 根据Url加载折扣数据
     */
    private void loadDiscountFromUrl() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("member_id", Constant.user.getId());
        String payUrl = Constant.HTTPURL + "Discount/checkDiscount";
        // The loading dialog stays up until either callback dismisses it.
        dialog.show();
        utils.send(HttpRequest.HttpMethod.POST, payUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if ("ok".equals(status)) {
                                String data = jsonObject.getString(
                                        "data");
                                // For example, a data value of "8" becomes 8 / 10.0 = 0.8, which
                                // is stored in the global Constant.dis for later screens.
                                Constant.dis = (float)(Integer.parseInt(data)/10.0);
                                String s = "" + Constant.dis;
                                Intent intent = new Intent(FoodItemActivity.this,MyOrderActivity.class);
                                // Cart details are added only for a non-empty cart. The bundle is
                                // nested under the "data" key, unlike the flat extras used in
                                // finishWithFood.
                                if (foods != null && foods.size() != 0) {
                                    intent.putExtra("price",tv_cart_price.getText().toString());
                                    intent.putExtra("account",tv_food_account.getText().toString());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("foods", (Serializable) foods);
                                    intent.putExtra("data",bundle);
                                }
                                // The order screen opens on top of this one, which stays in the
                                // back stack.
                                startActivity(intent);
                            } else {
                                Toast.makeText(context.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
