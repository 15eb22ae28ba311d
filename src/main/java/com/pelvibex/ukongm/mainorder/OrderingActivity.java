/*
 * Shows one store's ordering screen: categories on the left, the chosen category's dishes on the
 * right, and a cart bar with count, price and a popup cart. Two requests, getMenusRow and
 * foodIndex, both add category rows to leftFoods. Dish lists are cached per store and category in
 * Constant.allRightFoods, and notifyRightList either shows a cached list or fetches it with
 * getMenu and then shows it. The cart lives in Constant.cartBeans keyed by store_id, so it and the
 * cached dishes outlive this screen, and notifyCartUi redraws the bar and the right list from it.
 * initView creates the store's entries in both shared maps before any request, because every later
 * lookup assumes they exist.
 */
package com.pelvibex.ukongm.mainorder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartBean;
import com.pelvibex.ukongm.bean.FoodBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点餐界面
 */
public class OrderingActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_left)
    RecyclerView rvLeft;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    @BindView(R.id.tv_cart_price)
    TextView tvCartPrice;
    @BindView(R.id.iv_cart)
    ImageView ivCart;
    @BindView(R.id.add_food_acount)
    TextView addFoodAcount;
    @BindView(R.id.add_food_acount99)
    TextView addFoodAcount99;
    @BindView(R.id.btn_sure)
    TextView btnSure;


    /**
     * Store values read in initView; store_id keys both shared maps, and all three are passed on
     * to MyOrderActivity.
     */
    public String store_id = "";
    private String store_name = "";
    private String store_logo = "";

    /**
     * leftFoods is the list the left adapter is built on, so rows added by either request appear
     * once initLeftAdapter runs.
     */
    private List<FoodBean> leftFoods;
    private List<FoodBean> rightFoods;
    private OrderingLeftAdapter leftAdapter;
    private OrderingRightAdapter rightAdapter;
    /**
     * Created on the first cart tap and reused; its content view is rebuilt on every show.
     */
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering);
    }

    @Override
    protected void initView() {

        store_id = getData("store_id", "");
        store_name = getData("store_name", "");
        store_logo = getData("store_logo", "");
        tvTitle.setText( store_name);

        rvLeft.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvRight.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        leftFoods = new ArrayList<>();
        rightFoods = new ArrayList<>();


        //创建所有存储右边list的集合
        // 这里用否空拆断的目的是防止当重新进入该界面时清空原有数据
        if (Constant.allRightFoods.get(store_id) == null) {
            Constant.allRightFoods.put(store_id, new HashMap<String, List<FoodBean>>());
        }

        //如果购物车内容为空，创建CartBean对象
        if (Constant.cartBeans.get(store_id) == null) {
            CartBean cartBean = new CartBean();
            Constant.cartBeans.put(store_id, cartBean);
        }

        // Both requests are posted one after the other and both add to leftFoods; menu rows are
        // inserted at their own index, so they end up ahead of any type rows whichever response
        // arrives first.
        getMenusRow();
        foodIndex();

        // Sets the cart bar's look from the count text written by notifyCartUi: "5" shows the
        // number, a lit icon and an enabled confirm button; "120" swaps the number for the 99
        // badge; "0" hides the count and greys the button.
        addFoodAcount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"0".equals(s.toString())) {
                    ivCart.setImageResource(R.mipmap.food_gouwuche_on);
                    btnSure.setClickable(true);
                    btnSure.setBackgroundResource(R.color.to_order_bg);
                    addFoodAcount.setVisibility(View.VISIBLE);
                    // The text is parsed as an integer, so it must stay a plain number such as
                    // cartBean.allNum.
                    if (Integer.valueOf(s.toString()) > 99) {
                        addFoodAcount99.setVisibility(View.VISIBLE);
                        addFoodAcount.setVisibility(View.GONE);
                    } else {
                        addFoodAcount99.setVisibility(View.GONE);
                    }

                } else {
                    ivCart.setImageResource(R.mipmap.food_gouwuche);
                    addFoodAcount.setVisibility(View.GONE);
                    btnSure.setClickable(false);
                    btnSure.setBackgroundResource(R.color.gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_sure, R.id.rl_cart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Passes the same three store values this screen was opened with on to
            // MyOrderActivity.
            case R.id.btn_sure:
                Bundle intent = new Bundle();
                intent.putString("store_id",store_id);
                intent.putString("store_name",store_name);
                intent.putString("store_logo",store_logo);
                goActivity(MyOrderActivity.class,intent);
                break;
            case R.id.rl_cart:
                showHeaderPopup((RelativeLayout) view);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws count, price and dishes from the shared cart whenever the screen returns to the
        // foreground, so any change made to Constant.cartBeans elsewhere shows here.
        notifyCartUi();
    }

    //获取所有商品菜单
    private void getMenusRow() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("store_id", store_id);

        MyHttpUtils.post("https://api.example/menu/getMenusRow", map, new MyStringCallBack(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Code "0" marks success; any other code leaves the lists untouched.
                if ("0".equals(response.getCode())) {
                    try {
                        JSONArray jsonarr = new JSONArray(response.getData());
                        for (int i = 0; i < jsonarr.length(); i++) {
                            // Each array entry is a category object with a name and a nested dish
                            // list, turned into one left row plus its cached dish list.
                            JSONObject obj = new JSONObject(jsonarr.getString(i));
                            FoodBean foodBean = new FoodBean();
                            // Row ids come from the index: i = 0 gives "-999", i = 1 gives "-998".
                            // The id keys the row's dishes in allRightFoods, so notifyRightList
                            // finds them without a request.
                            foodBean.setId(i-999+"");
                            foodBean.setName(obj.getString("name"));
                            // These rows use the store logo as their picture.
                            foodBean.setImage(store_logo);
                            leftFoods.add(i,foodBean);
                            initLeftAdapter();
                            List<FoodBean> beans = DataFactory.jsonToArrayList(obj.getString("list"), FoodBean.class);
                            Constant.allRightFoods.get(store_id).put(foodBean.getId(), beans);
                            notifyRightList(leftFoods.get(0).getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //获取当前选中菜单的内容
                    if (!leftFoods.isEmpty()) {
                        notifyRightList(leftFoods.get(0).getId());
                    }
                }
            }
        });

        // Runs right after posting, before any response, so the cart bar shows the saved cart at
        // once.
        notifyCartUi();
    }

    //获取所有商品菜单分类
    private void foodIndex() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("store_id", store_id);

        MyHttpUtils.post("https://api.example/menu/getType", map, new MyStringCallBack(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    // Type rows are appended after existing rows; their ids are not cached yet, so
                    // getMenu loads their dishes the first time one is shown.
                    List<FoodBean> beans = DataFactory.jsonToArrayList(response.getData(), FoodBean.class);
                    leftFoods.addAll(beans);
                    initLeftAdapter();
                }
            }
        });
        notifyCartUi();
    }



    //初始化左边adapter
    private void initLeftAdapter() {
        // Built once on the shared leftFoods list; later calls only notify, so both requests can
        // call this in any order.
        if (leftAdapter == null) {
            leftAdapter = new OrderingLeftAdapter(leftFoods);
            leftAdapter.setOnItemClickListener(this);
            leftAdapter.bindToRecyclerView(rvLeft);
        } else {
            leftAdapter.notifyDataSetChanged();
        }
    }

    //加载选中的菜单
    private void getMenu(final String typeId) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", typeId);
        MyHttpUtils.post("https://api.example/Menu/getMenu", map, new MyStringCallBack(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Caches the dishes under typeId before showing them, so coming back to this
                // category later skips the request.
                if ("0".equals(response.getCode())) {
                    List<FoodBean> beans = DataFactory.jsonToArrayList(response.getData(), FoodBean.class);
                    Constant.allRightFoods.get(store_id).put(typeId, beans);
                    // Now finds the list that was just cached and shows it.
                    notifyRightList(typeId);
                }
            }
        });
    }

    //加载右侧菜单的初始化或者刷新
    public void notifyRightList(String typeId) {

        // Relies on initView having created this store's inner map.
        List<FoodBean> list = Constant.allRightFoods.get(store_id).get(typeId);

        // Three cases: not cached, so fetch with getMenu, which calls back here; the first list,
        // so create and bind the right adapter; any later list, so swap the adapter's data.
        if (list == null) {
            getMenu(typeId);

        } else if (rightAdapter == null) {
            rightAdapter = new OrderingRightAdapter(list, store_id);
            rightAdapter.setOnItemClickListener(this);
            rightAdapter.setOnItemChildClickListener(this);
            rightAdapter.setFragment((OrderingActivity) mActivity);
            rightAdapter.bindToRecyclerView(rvRight);
        } else {
            rightAdapter.setNewData(list);
        }
    }

    public void showHeaderPopup(RelativeLayout header) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        // A second tap while the popup is showing does nothing.
        if (popupWindow.isShowing()) {
            return;
        } else {
            popupWindow.setWidth(ScreenUtils.getScreenWidth(mActivity));
            // Full screen width and one third of the screen height; for a screen 1920 pixels tall
            // that is 640 pixels.
            popupWindow.setHeight(ScreenUtils.getScreenHeight(mActivity) / 3);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            View view = mInflater.inflate(R.layout.popup_cart, null);
            TextView tv_delete = (TextView) view.findViewById(R.id.popup_delete);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.popup_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            CartBean cartBean = Constant.cartBeans.get(store_id);
            // The popup list draws cartBean.foods directly, so add, subtract and clear show up
            // after notifyDataSetChanged.
            final CartAdapter popupCartAdapter = new CartAdapter(cartBean.foods);
            recyclerView.setAdapter(popupCartAdapter);
            popupCartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the cart again on each tap and acts on the row's position; each change
                    // also calls notifyCartUi so the bar and the right list stay in step.
                    CartBean cartBean = Constant.cartBeans.get(store_id);
                    switch (view.getId()) {
                        case R.id.popup_cart_add: //往购车中添加
                            cartBean.addFood(position);
                            adapter.notifyDataSetChanged();
                            notifyCartUi();
                            break;
                        case R.id.popup_cart_del: //往购物车中移除
                            cartBean.subFood(position);
                            adapter.notifyDataSetChanged();
                            notifyCartUi();
                            break;
                    }
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the cart and resets icon, count and price; writing "0" also makes
                    // the watcher grey the confirm button before notifyCartUi rewrites the values
                    // from the empty cart.
                    cartBean.clear();
                    ivCart.setImageResource(R.mipmap.food_gouwuche);
                    addFoodAcount.setText("0");
                    addFoodAcount.setVisibility(View.GONE);
                    tvCartPrice.setText("0");
                    popupCartAdapter.notifyDataSetChanged();
                    notifyCartUi();
                }
            });

            popupWindow.setContentView(view);
            // With a background set, these let a tap outside or the back key close the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(header, 0, view.getHeight());
        }
    }


    //刷新购物车的 数量/价格/列表
    public void notifyCartUi() {

        // Assumes initView created this store's cart.
        CartBean cartBean = Constant.cartBeans.get(store_id);
        //更新底部价格(数量正常显示)
        addFoodAcount.setText(cartBean.allNum + "");
        tvCartPrice.setText(StrUtil.retainTwoZero(cartBean.allCost + ""));

        //更新右侧列表数据
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }

    }


    //左侧item的点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters send item clicks here; only a view with id ordering_left_item changes the
        // selection, so other item clicks are ignored.
        switch (view.getId()) {
            case R.id.ordering_left_item:
                // Highlight first, then show that category's dishes, from the cache or through
                // getMenu.
                leftAdapter.setSelcPosition(position);
                notifyRightList(leftFoods.get(position).getId());
                break;
        }
    }

    //右侧item的点击事件
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
