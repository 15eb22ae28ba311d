/*
 * Shows one store's menu as a paged list in an XListView, loading each page by POST to
 * /food/getMenu. newInstance packs three strings into the fragment arguments, and onCreate copies
 * them into fields. onCreateView builds the loading dialog, wires this fragment as the list
 * listener and requests page 0. Pull-to-refresh and load-more also request pages. Each successful
 * response is parsed into FoodDetail items in the shared foodDetails list, which setUi then shows.
 * A menu_type_of of "-1" routes every request through getDataNo, which omits that parameter; any
 * other value goes through getData.
 */
package com.pelvibex.ukongm.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.FoodDetailAdapter;
import com.pelvibex.ukongm.bean.FoodDetail;
import com.pelvibex.ukongm.bean.SaleBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FoodItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FoodItemFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Argument keys; newInstance writes and onCreate reads under these same keys, so renaming one
     * side alone leaves the fields null.
     */
    private static final String ARG_PARAM1 = "menu_type_of";
    private static final String ARG_PARAM2 = "menu_type";
    private static final String ARG_PARAM3 = "store_id";

    /**
     * Compared with "-1" to choose between getDataNo and getData, and sent as a request parameter
     * only by getData.
     */
    private String menu_type_of;
    private String menu_type;
    private String store_id;

    private View view;
    private Dialog dialog;
    private XListView mListView;

    /**
     * Static, so one page counter serves every instance of this fragment; onCreateView and
     * onRefresh reset it to 0 and onLoadMore increments it.
     */
    private static int currPage = 0;
    /**
     * Created lazily by the first request and passed to setUi on every successful response. Page 0
     * clears it and later pages append to it.
     */
    private List<FoodDetail> foodDetails;
    private FoodDetailAdapter mAdapter;

    public FoodItemFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the values in the arguments Bundle rather than in fields lets Android restore them
     * when it recreates the fragment with the empty constructor.
     */
    public static FoodItemFragment newInstance(String param1, String param2, String store_id) {
        FoodItemFragment fragment = new FoodItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, store_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null; "-1".equals(null) is false, so requests
        // then go through getData.
        if (getArguments() != null) {
            menu_type_of = getArguments().getString(ARG_PARAM1);
            menu_type = getArguments().getString(ARG_PARAM2);
            store_id = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_food_item, null);
        // One dialog per view; getData and getDataNo show it before sending, and both callbacks
        // dismiss it if it is still showing.
        dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
        mListView = (XListView) view.findViewById(R.id.food_list);
        mListView.setXListViewListener(this);
        // mAdapter outlives a destroyed view while the fragment instance lives on, so a recreated
        // list gets the existing adapter back before any new data arrives.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        // Starting at 0 makes the first successful response clear foodDetails before adding, so a
        // recreated view does not repeat old rows.
        currPage = 0;
        if ("-1".equals(menu_type_of)) {
            getDataNo(String.valueOf(currPage));
        } else {
            getData(String.valueOf(currPage));
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        return view;
    }

    /**
     * Sends store_id, the user's id and token, the page p, menu_type_of and menu_type. On an "ok"
     * status, page "0" replaces the list and other pages append to it. For example, page 0 with 3
     * entries and then page 1 with 2 entries leaves 5 items. Any other status shows data.ErrMsg as
     * a toast.
     */
    private void getData(String p) {
        dialog.show();
        if (foodDetails == null) {
            foodDetails = new ArrayList<FoodDetail>();
        }
        String url = Constant.HTTPURL + "/food/getMenu";
        RequestParams params = new RequestParams();
        // Constant.user must already be set; calling getId on a null user throws before the dialog
        // can be dismissed.
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("store_id", store_id);
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("p", p);
        params.addBodyParameter("menu_type_of", menu_type_of);
        params.addBodyParameter("menu_type", menu_type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // A network failure leaves foodDetails and the adapter unchanged.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("getMenu", "1" + info.result);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A response without "status", or one that is not JSON, throws here and lands
                    // in the outer catch, so nothing in the list changes.
                    String status = jsonObject.getString("status");
                    if (!"ok".equals(status)) {
                        try {
                            // getActivity() is null once the fragment is detached, which can
                            // happen before a slow response arrives; the toast is then skipped.
                            if (getActivity() != null) {
                                ToastUtil.showShortToast(getActivity().getApplicationContext(), jsonObject.getJSONObject("data").getString("ErrMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onLoad();
                    } else {
                        // p is compared as a string, so only the first page clears; every later
                        // page appends.
                        if ("0".equals(p)) {
                            foodDetails.clear();
                        }
                        // Each entry needs id, cost, name, is_none and info. getString throws on a
                        // missing key, so entries before the bad one stay added but setUi and
                        // onLoad are not reached for that page.
                        JSONArray menu = jsonObject.getJSONObject("data").getJSONArray("menu");
                        FoodDetail foodDetail = null;
                        SaleBean saleBean = null;
                        JSONObject jsonObject1 = null;
                        for (int i = 0; i < menu.length(); i++) {
                            foodDetail = new FoodDetail();
                            // The SaleBean gets the same id, cost, name and is_none as its
                            // FoodDetail and is attached to it.
                            saleBean = new SaleBean();
                            jsonObject1 = menu.getJSONObject(i);
                            saleBean.setId(jsonObject1.getString("id"));
                            saleBean.setCost(jsonObject1.getString("cost"));
                            saleBean.setName(jsonObject1.getString("name"));
                            saleBean.setIs_none(jsonObject1.getString("is_none"));

                            foodDetail.setSaleBean(saleBean);

                            foodDetail.setId(jsonObject1.getString("id"));
                            foodDetail.setCost(jsonObject1.getString("cost"));
                            foodDetail.setName(jsonObject1.getString("name"));
                            foodDetail.setIs_none(jsonObject1.getString("is_none"));
                            foodDetail.setInfo(jsonObject1.getString("info"));
                            foodDetails.add(foodDetail);
                        }
                        setUi(foodDetails);
                        onLoad();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same steps and parsing as getData but sends no menu_type_of parameter; it is
     * used when menu_type_of is "-1".
     */
    private void getDataNo(String p) {
        dialog.show();
        if (foodDetails == null) {
            foodDetails = new ArrayList<FoodDetail>();
        }
        String url = Constant.HTTPURL + "/food/getMenu";
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("store_id", store_id);
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("p", p);
        params.addBodyParameter("menu_type", menu_type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("getMenuNo", "2" + info.result);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if (!"ok".equals(status)) {
                        try {
                            if (getActivity() != null) {
                                ToastUtil.showShortToast(getActivity().getApplicationContext(), jsonObject.getJSONObject("data").getString("ErrMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onLoad();
                    } else {
                        if ("0".equals(p)) {
                            foodDetails.clear();
                        }
                        JSONArray menu = jsonObject.getJSONObject("data").getJSONArray("menu");
                        FoodDetail foodDetail = null;
                        SaleBean saleBean = null;
                        JSONObject jsonObject1 = null;
                        for (int i = 0; i < menu.length(); i++) {
                            foodDetail = new FoodDetail();
                            saleBean = new SaleBean();
                            jsonObject1 = menu.getJSONObject(i);
                            saleBean.setId(jsonObject1.getString("id"));
                            saleBean.setCost(jsonObject1.getString("cost"));
                            saleBean.setName(jsonObject1.getString("name"));
                            saleBean.setIs_none(jsonObject1.getString("is_none"));

                            foodDetail.setSaleBean(saleBean);

                            foodDetail.setId(jsonObject1.getString("id"));
                            foodDetail.setCost(jsonObject1.getString("cost"));
                            foodDetail.setName(jsonObject1.getString("name"));
                            foodDetail.setIs_none(jsonObject1.getString("is_none"));
                            foodDetail.setInfo(jsonObject1.getString("info"));
                            foodDetails.add(foodDetail);
                        }
                        setUi(foodDetails);
                        onLoad();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the adapter on the first call and attaches it to the list. Later calls only notify
     * it, because the same foodDetails list is passed every time.
     */
    public void setUi(List<FoodDetail> foodDetails) {
        if (mAdapter == null) {
            mAdapter = new FoodDetailAdapter(getActivity(), foodDetails);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the shared page counter and requests page 0 through the same "-1" routing as
     * onCreateView.
     */
    @Override
    public void onRefresh() {
        currPage = 0;
        if ("-1".equals(menu_type_of)) {
            getDataNo(String.valueOf(currPage));
        } else {
            getData(String.valueOf(currPage));
        }
        // Stops the list's refresh header as soon as the request is sent; the loading dialog
        // covers the wait until the callback.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        currPage++;
        if ("-1".equals(menu_type_of)) {
            getDataNo(String.valueOf(currPage));
        } else {
            getData(String.valueOf(currPage));
        }
    }

    /**
     * Resets both the header and the footer indicators, so it is safe after either a refresh or a
     * load-more. The refresh time label is set to fixed text.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
}
