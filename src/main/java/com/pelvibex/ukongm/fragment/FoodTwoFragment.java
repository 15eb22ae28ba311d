/*
 * Shows a store's food screen. On view creation it posts the store id, user id and token to a food
 * index endpoint, then fills a five-column category grid, an advert image list and a grid of sale
 * items from the reply. Tapping a sale item's add control raises the count and price text views
 * and merges the item into the addFoods cart list. Those two text views and the list are the
 * shared cart state that the popup cart, the category and advert launches and the order step all
 * read. Category taps start FoodItemActivity for a result, and onActivityResult replaces the cart
 * with the returned one. The confirm button first fetches a discount into Constant.dis and only
 * then opens MyOrderActivity.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.FoodGridAdapter;
import com.pelvibex.ukongm.adapter.FoodRVAdapter;
import com.pelvibex.ukongm.adapter.ImageMatchWAdapter;
import com.pelvibex.ukongm.adapter.PopupCartAdapter;
import com.pelvibex.ukongm.bean.AdvertBean;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.bean.MenuTypeBean;
import com.pelvibex.ukongm.bean.SaleBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.listener.RVOnClickListener;
import com.pelvibex.ukongm.listener.RVTouchListener;
import com.pelvibex.ukongm.ui.FoodItemActivity;
import com.pelvibex.ukongm.ui.MyOrderActivity;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.ShoppingCartAnim;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.ListViewForScroll;
import com.pelvibex.ukongm.view.MyGridView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodTwoFragment extends Fragment {

    /**
     * Argument keys used by newInstance and onCreate; the value under ARG_PARAM1 becomes store_id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Sent with the index request and put into every FoodItemActivity intent as "store_id"; it
     * stays null if no arguments were set.
     */
    private String store_id;
    private String mParam2;

    private RecyclerView recyclerView;
    private ListView listview;
    private GridView gridView;

    private TextView iv_sure;
    private ImageView iv_cart;
    /**
     * Count badge; its text is parsed with Integer.parseInt on each add, so it must always hold an
     * integer string such as "0" or "3".
     */
    public TextView tv_food_account;
    /**
     * Cart total as text; it is parsed with new BigDecimal on each add, so it must hold a plain
     * decimal string such as "0" or "15.5".
     */
    public TextView tv_cart_price;

    /**
     * A null adapter means the matching view has no adapter yet; the first successful load builds
     * it, and later loads only notify it.
     */
    private FoodRVAdapter foodRVAdapter;
    private ImageMatchWAdapter listAdapter;
    private FoodGridAdapter gridAdapter;
    private ShoppingCartAnim cartAnimation;

    private LinearLayout food_bottom;
    private RelativeLayout rl_food_cart;
    private Context context;

    private PopupWindow popupWindow;
    private RelativeLayout rl_cart;

    /**
     * Cart lines, one CartFoodBean per sale id with a count. The same list object is handed to
     * PopupCartAdapter and sent, cast to Serializable, in intents.
     */
    private List<CartFoodBean> addFoods;
    private List<SaleBean> sales;
    /**
     * Index i matches position i in the category grid, which the RecyclerView tap handler relies
     * on.
     */
    private List<MenuTypeBean> menuTypes;
    /**
     * Index i matches row i of the advert list, which the list click handler relies on.
     */
    private List<AdvertBean> adverts;
    /**
     * Loading dialog built once in onCreate; each request shows it, and both callbacks dismiss it
     * only if it is still showing.
     */
    private Dialog dialog;

    public static FoodTwoFragment newInstance(String param1, String param2) {
        FoodTwoFragment fragment = new FoodTwoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            store_id = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The activity is kept as the context, so it is set before onCreateView uses it for the
        // layout manager, adapters and popup.
        context = getActivity();
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_two, container, false);
        findViewId(view);
        setListener();
        // The adapters are reset so that a newly inflated view gets fresh adapters on the first
        // load, instead of having old adapters notified while the new views have none.
        foodRVAdapter = null;
        listAdapter = null;
        gridAdapter = null;

        loadDataFromUrl(store_id);
        // A fresh popup for each created view; showHeaderPopup fills its content each time it
        // opens.
        popupWindow = new PopupWindow(context);

        return view;
    }

    private void findViewId(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Five columns, so categories lay out in rows of five, filled left to right.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
        listview = (ListViewForScroll) view.findViewById(R.id.listview);
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        tv_food_account = (TextView) view.findViewById(R.id.add_food_acount);
        tv_cart_price = (TextView) view.findViewById(R.id.tv_cart_price);
        iv_cart = (ImageView) view.findViewById(R.id.iv_cart);
        iv_sure = (TextView) view.findViewById(R.id.btn_sure);
        rl_food_cart = (RelativeLayout) view.findViewById(R.id.food_cart);
    }

    public void setListener() {
        // RVTouchListener turns a tap on the category grid into an adapter position.
        recyclerView.addOnItemTouchListener(new RVTouchListener(context, recyclerView, new RVOnClickListener() {
            @Override
            public void onRVClickListener(int position) {
                Intent intent = new Intent(context, FoodItemActivity.class);
                intent.putExtra("store_id", store_id);
                // The "position" extra carries the category's id, not its index in the grid.
                intent.putExtra("position", menuTypes.get(position).getId());
                // The current count and total texts are passed so that the next screen starts from
                // the same totals.
                intent.putExtra("price", tv_cart_price.getText().toString());
                intent.putExtra("account", tv_food_account.getText().toString());
                // The cart is attached only when it has at least one line; the cast needs the
                // runtime list to be Serializable.
                if (addFoods != null && addFoods.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("foods", (Serializable) addFoods);
                    intent.putExtras(bundle);
                }
                // Started for a result; onActivityResult does not check the request code or the
                // result code.
                startActivityForResult(intent, 1111);
            }
        }));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, FoodItemActivity.class);
                intent.putExtra("store_id", store_id);
                // An advert tap opens the category the advert points to, through its menu type id.
                intent.putExtra("position", adverts.get(position).getMenu_type_id());
                // Unlike a category tap, the cart goes in a nested bundle under "data", the count
                // text is not sent, and no result is awaited.
                if (addFoods != null && addFoods.size() != 0) {
                    intent.putExtra("price", tv_cart_price.getText().toString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("foods", (Serializable) addFoods);
                    intent.putExtra("data", bundle);
                }
                startActivity(intent);
            }
        });

        // The count text drives the confirm button, so every setText on the badge can enable or
        // disable ordering.
        tv_food_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text other than exactly "0" enables the button. "0" resets the cart icon,
                // hides the badge and disables the button.
                if (!"0".equals(charSequence.toString())) {
                    iv_sure.setClickable(true);
                    iv_sure.setBackgroundColor(getResources().getColor(R.color.btn_pay));
                } else {
                    iv_cart.setImageResource(R.drawable.food_gouwuche);
                    tv_food_account.setVisibility(View.GONE);
                    iv_sure.setClickable(false);
                    iv_sure.setBackgroundColor(getResources().getColor(R.color.book_broowsed));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDiscountFromUrl();
            }
        });

        // Set after setOnClickListener, which itself makes a view clickable, so the button starts
        // disabled until the badge text changes to something other than "0".
        iv_sure.setClickable(false);

        rl_food_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHeaderPopup(rl_food_cart);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extras bundle leaves the cart and both text views unchanged.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The cart list is replaced by the returned one, so the next popup and later adds work
            // on that list.
            addFoods = (List<CartFoodBean>) bundle.getSerializable("foods");
            String price = data.getStringExtra("price");
            String account = data.getStringExtra("account");
            // The icon follows the global Constant.food_counts rather than the returned account
            // text.
            if ("0".equals(Constant.food_counts)) {
                iv_cart.setImageResource(R.drawable.food_gouwuche);
            } else {
                iv_cart.setImageResource(R.drawable.food_gouwuche_on);
            }
            // The badge is shown first; if account is "0", the setText below fires the watcher,
            // which hides it again and disables the button.
            tv_food_account.setVisibility(View.VISIBLE);
            tv_food_account.setText(account);
            tv_cart_price.setText(price);
        }
    }

    public void showHeaderPopup(RelativeLayout header) {
        // Content is rebuilt on every opening, so the popup always lists the current addFoods.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ScreenUtils.getScreenWidth(context));
            // The popup spans the full screen width and one third of the screen height; for
            // example, a 1920-pixel-tall screen gives 640.
            popupWindow.setHeight(ScreenUtils.getScreenHeight(context) / 3);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            View view = getActivity().getLayoutInflater().inflate(R.layout.popup_cart, null);
            TextView tv_delete = (TextView) view.findViewById(R.id.popup_delete);
            ListView listView = (ListView) view.findViewById(R.id.popup_listview);
            // Creates the list here so that the adapter and the delete handler share one object
            // that later adds also write into.
            if (addFoods == null) {
                addFoods = new ArrayList<>();
            }
            final PopupCartAdapter popupCartAdapter = new PopupCartAdapter(context, addFoods, this);
            listView.setAdapter(popupCartAdapter);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing in place empties the adapter's list too. Setting the count to "0"
                    // triggers the watcher, which disables confirm.
                    addFoods.clear();
                    iv_cart.setImageResource(R.drawable.food_gouwuche);
                    tv_food_account.setText("0");
                    tv_food_account.setVisibility(View.GONE);
                    tv_cart_price.setText("0");
                    popupCartAdapter.notifyDataSetChanged();
                }
            });
            popupWindow.setContentView(view);
            // Outside touch plus focus lets a tap outside the popup, or the back key, close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The inflated view has not been laid out yet, so its height is 0 and the popup opens
            // right under the header.
            popupWindow.showAsDropDown(header, 0, view.getHeight());
        }
    }

    private void loadDataFromUrl(String store_id) {
        // Lists are created only when null, and each successful response refills them. The
        // category and sale adapters hold these same list objects, so notifyDataSetChanged on a
        // later load shows the new entries.
        if (sales == null) {
            sales = new ArrayList<>();
        }
        if (menuTypes == null) {
            menuTypes = new ArrayList<>();
        }
        if (adverts == null) {
            adverts = new ArrayList<>();
        }
        // Shown before the request is sent and dismissed in either callback.
        dialog.show();
        String url = Constant.HTTPURL + "/food/indexV2";
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("store_id", store_id);
        params.addBodyParameter("token", Constant.user.getToken());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A duration of 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(context.getApplicationContext(), "网络获取失败", 1).show();
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.i("loadDataFromUrl222", info.result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(info.result);
                    // getString throws if "status" is missing; the catch below logs it. Any status
                    // other than "ok" leaves the lists and views unchanged.
                    String status = object.getString("status");
                    if ("ok".equals(status)) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray sale = data.getJSONArray("sale");
                        JSONArray menuType = data.getJSONArray("type");
                        JSONArray advert = data.getJSONArray("advert");
                        // Cleared only after all three arrays were found. A JSONException inside
                        // the loops below leaves the lists partly refilled and the adapters not
                        // notified.
                        sales.clear();
                        menuTypes.clear();
                        adverts.clear();
                        // Every sale field is required; a missing key throws and stops the fill at
                        // that element.
                        for (int i = 0; i < sale.length(); i++) {
                            SaleBean saleBean = new SaleBean();
                            JSONObject jsonObject = sale.getJSONObject(i);
                            saleBean.setCost(jsonObject.getString("cost"));
                            saleBean.setName(jsonObject.getString("name"));
                            saleBean.setImage(jsonObject.getString("image"));
                            saleBean.setIs_none(jsonObject.getString("is_none"));
                            saleBean.setId(jsonObject.getString("id"));
                            sales.add(saleBean);
                        }
                        for (int i = 0; i < menuType.length(); i++) {
                            // Each category element is re-read as a string and mapped by Gson onto
                            // MenuTypeBean.
                            MenuTypeBean bean = new Gson().fromJson(menuType.getString(i), MenuTypeBean.class);
                            menuTypes.add(bean);
                        }
                        for (int i = 0; i < advert.length(); i++) {
                            AdvertBean bean = new Gson().fromJson(advert.getString(i), AdvertBean.class);
                            adverts.add(bean);
                        }
                        // The first load binds an adapter to the menuTypes list object; later
                        // loads refill that same object and only notify.
                        if (foodRVAdapter == null) {
                            foodRVAdapter = new FoodRVAdapter(context, menuTypes);
                            recyclerView.setAdapter(foodRVAdapter);
                        } else {
                            foodRVAdapter.notifyDataSetChanged();
                        }
                        if (listAdapter == null) {
                            // Image URLs are copied from adverts in order, so row i shows
                            // adverts.get(i), which the click handler reads.
                            List<String> urls = new ArrayList<>();
                            for (int i = 0; i < adverts.size(); i++) {
                                urls.add(adverts.get(i).getImage());
                            }
                            listAdapter = new ImageMatchWAdapter(context, urls);
                            listview.setAdapter(listAdapter);
                        } else {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (gridAdapter == null) {
                            gridAdapter = new FoodGridAdapter(context, sales);
                            gridView.setAdapter(gridAdapter);
                            // The add listener is registered once, when the grid adapter is first
                            // built.
                            gridAdapter.addAddFoodClickListener(new FoodGridAdapter.AddFoodClickListener() {
                                @Override
                                public void addFood(View view, int position) {
                                    cartAnimation = new ShoppingCartAnim(getActivity());
                                    // The badge is shown before the first add, because the watcher
                                    // hides it at "0".
                                    if (tv_food_account.getVisibility() == View.GONE) {
                                        tv_food_account.setVisibility(View.VISIBLE);
                                    }
                                    // The count goes up by one through the text, for example "2"
                                    // becomes "3", which fires the watcher and enables confirm.
                                    String s = tv_food_account.getText().toString();
                                    int account = Integer.parseInt(s);
                                    account += 1;
                                    tv_food_account.setText(account + "");
                                    BigDecimal price = BigDecimal.ZERO;
                                    if (tv_cart_price.getText() != null) {
                                        String s1 = tv_cart_price.getText().toString();
                                        price = new BigDecimal(s1);
                                    }
                                    // Runs the fly-to-cart animation from the tapped view to the
                                    // cart icon.
                                    cartAnimation.startAnim(view, iv_cart);
                                    String cost = sales.get(position).getCost();
                                    // The new total is the old total plus this item's cost, added
                                    // exactly. For example, "12" + "3.5" gives "15.5" before it
                                    // goes through subZeroAndDot.
                                    tv_cart_price.setText(StrUtil.subZeroAndDot(price.add(new BigDecimal(cost)).toPlainString()));
                                    // After the totals are updated, the item is merged into the
                                    // cart list by sale id.
                                    check(position);
                                }
                            });
                        } else {
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The cart total and list are forwarded to the order screen only after this discount request
     * succeeds.
     */
    private void loadDiscountFromUrl() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("member_id", Constant.user.getId());
        String url = Constant.HTTPURL + "Discount/checkDiscount";
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("loadDiscountFromUrl", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        String data = jsonObject.getString("data");
                        // discount arrives as a percentage
                        Constant.dis = (float) (Integer.parseInt(data) / 10.0);
                        String s = Constant.dis + "";
                        Intent intent = new Intent(context, MyOrderActivity.class);
                        // As with advert taps, the cart travels in a nested bundle under "data",
                        // with the price text, only when the cart is not empty.
                        if (addFoods != null && addFoods.size() != 0) {
                            intent.putExtra("price", tv_cart_price.getText().toString());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("foods", (Serializable) addFoods);
                            intent.putExtra("data", bundle);
                        }
                        startActivity(intent);
                    } else {
                        // A non-"ok" status only shows a toast, so the order screen does not open.
                        Toast.makeText(context.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the sale item at this grid position and searches the cart by sale id. Every
     * matching line gets one more unit; if none matches, a new line with number 1 is appended.
     * Adding the same item twice gives one line with number 2.
     */
    public void check(int position) {
        SaleBean saleBean = sales.get(position);
        boolean flag = false;
        if (addFoods == null) {
            addFoods = new ArrayList<>();
        }
        for (int i = 0; i < addFoods.size(); i++) {
            // Ids are compared as strings with equals, so entries match by id even when they are
            // different bean objects, such as lists that came back from FoodItemActivity.
            if (saleBean.getId().equals(addFoods.get(i).getSaleBean().getId())) {
                addFoods.get(i).setNumber(addFoods.get(i).getNumber() + 1);
                flag = true;
            }
        }
        if (!flag) {
            CartFoodBean cartFoodBean = new CartFoodBean();
            cartFoodBean.setSaleBean(saleBean);
            cartFoodBean.setNumber(1);
            addFoods.add(cartFoodBean);
        }
    }
}
