/*
 * Shows one category's paged post list, with a horizontal hot strip above it, both filled from the
 * forum list endpoint. The category id comes from the arguments. Pull-down resets page to 0 and
 * pull-up reuses the current page, and both go through loadDataFromUrl, which replaces the lists
 * on page 0 and appends on later pages. A touch listener registered with the hosting MainActivity
 * sets canRefresh, which stops pull-to-refresh from starting during a horizontal swipe on the hot
 * strip. onResume and onHiddenChanged reload page 0 when the stored "addTucao" value equals this
 * category, then clear that value.
 */
package com.pelvibex.ukongm.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.TucaoListAdapter;
import com.pelvibex.ukongm.adapter.TvHotAdapter;
import com.pelvibex.ukongm.bean.TucaoListBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.ListViewForScroll;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TucaoItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TucaoItemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Category id read from the arguments; it is sent as the "type" parameter and compared with
     * the stored "addTucao" value.
     */
    private String typeId;
    private String mParam2;
    private Dialog dialog;
    private ListView mListView;
    /**
     * Page number of the next request. It starts at 0, is reset to 0 on refresh and moves forward
     * only after an "ok" response.
     */
    private int page;
    /**
     * This same instance is handed to the adapter, so responses clear and refill it in place and
     * notifyDataSetChanged sees the new rows.
     */
    private List<TucaoListBean.ListBeanX> list;
    /**
     * Items for the hot strip, filled only from page-0 responses.
     */
    private List<TucaoListBean.FilmBean.ListBean> listHost;
    private TucaoListAdapter mAdapter;
    private PtrClassicFrameLayout frameLayout;
    private LinearLayout ll_hot;
    private ScrollView scroll;
    private RecyclerView rv_hot;
    private TvHotAdapter tvHotAdapter;
    private TextView tv_title;

    public TucaoItemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TucaoItemFragment.
     */
    public static TucaoItemFragment newInstance(String param1, String param2) {
        TucaoItemFragment fragment = new TucaoItemFragment();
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
            typeId = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must exist before the loadDataFromUrl call below, which shows it at once.
        dialog=DialogUtil.createLoadingDialog(getActivity(),"正在加载数据...",false);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tucao_item, container, false);
        mListView= (ListViewForScroll) view.findViewById(R.id.tucao_list);
        frameLayout=(PtrClassicFrameLayout)view.findViewById(R.id.frameLayout);
        ll_hot= (LinearLayout) view.findViewById(R.id.ll_hot);
        scroll= (ScrollView) view.findViewById(R.id.scroll);
        rv_hot= (RecyclerView) view.findViewById(R.id.rv_hot);
        tv_title= (TextView) view.findViewById(R.id.tv_title);
        // Asks the strip's ancestors not to intercept its touch events, so its horizontal
        // scrolling is not taken by the vertical containers.
        rv_hot.getParent().requestDisallowInterceptTouchEvent(true);
        // One span in horizontal orientation gives a single row that scrolls sideways.
        rv_hot.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));

        frameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more may start only when the content cannot scroll further down, that is,
                // at the bottom.
                return !PtrDefaultHandler2.canChildScrollDown(content);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // 分页加载
                loadDataFromUrl();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Refresh needs the content at its top and canRefresh still true after the touch
                // listener has run.
                return !PtrDefaultHandler.canChildScrollUp(content)&&canRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 0 makes the response handler clear both lists before adding the new
                // data.
                page=0;
                loadDataFromUrl();
            }
        });

        MainActivity activity= (MainActivity) getActivity();
        activity.registerMyOnTouchListener(new MainActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {

                // Window position of the strip: y is its top and h is top plus height. Example:
                // top 400 and height 300 give the band 400 < downY < 700.
                int[] l = { 0, 0 };
                rv_hot.getLocationInWindow(l);
                int x = l[0];
                int y = l[1];
                int w = rv_hot.getHeight();
                int h = y + w;

                // Block pull-to-refresh while a horizontal swipe starts inside the hot list
                switch (ev.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        if(downY>y&&downY<h){
                            canRefresh = false;
                        }else {
                            canRefresh = true;
                        }
                        Log.i("MyOnTouchListener","ACTION_DOWN  "+canRefresh);
                        break;

                    // Only gestures that began inside the band are judged here. A move of 40
                    // across and 10 down is mostly horizontal, so refresh stays blocked, while 10
                    // across and 40 down enables it again.
                    case MotionEvent.ACTION_MOVE:
                        float moveX = Math.abs(ev.getX()-downX);
                        float moveY = Math.abs(ev.getY()-downY);
                        if(downY>y&&downY<h) {
                            if (moveY < moveX) {
                                canRefresh = false;
                            } else {
                                canRefresh = true;
                            }
                        }

                        Log.i("MyOnTouchListener","downY  "+downY);
                        Log.i("MyOnTouchListener","moveY  "+moveY);
                        break;

                }
                return true;
            }
        });
        // Initial load for this category, shown under the loading dialog.
        loadDataFromUrl();
        scroll.smoothScrollTo(0,0);

        return view;
    }


    /**
     * Written by the activity touch listener and read by checkCanDoRefresh.
     */
    private boolean canRefresh = true;
    /**
     * Down position kept so ACTION_MOVE can measure how far the finger travelled on each axis.
     */
    float downX =0;
    float downY = 0;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A stored category id equal to typeId marks this list for a reload. Writing "" afterwards
        // makes the reload happen only once.
        String category_id=SharedPrefsUtil.getValue(getActivity(),"addTucao","");
        if(!hidden&&typeId.equals(category_id)){
            page=0;
            loadDataFromUrl();
            SharedPrefsUtil.putValue(getActivity(),"addTucao","");
        }
    }

    /**
     * Same reload check as onHiddenChanged, but without the hidden condition.
     */
    @Override
    public void onResume() {
        super.onResume();
        String category_id=SharedPrefsUtil.getValue(getActivity(),"addTucao","");
        if(typeId.equals(category_id)){
            Log.i("onResume","更新了");
            page=0;
            loadDataFromUrl();
            SharedPrefsUtil.putValue(getActivity(),"addTucao","");
        }
    }

    private void loadDataFromUrl() {
        dialog.show();

        if(list==null){
            list=new ArrayList<>();
        }
        if(listHost==null){
            listHost=new ArrayList<>();
        }
        String url= Constant.HTTPURL+"Forum/forumListV2";
        // Captured so the response acts on the page it requested even if page changes before it
        // returns, for example when a refresh sets page to 0 while a load-more is still pending.
        final int requestPage=page;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("p",page+"")
                .addParams("type",typeId)
                .addParams("member_id",Constant.user.getId())
                .addParams("token",Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // Also called on failure, so the pull header or footer does not stay in
                        // its loading state.
                        frameLayout.refreshComplete();
                        if(getActivity()!=null){
                            ToastUtil.showShortToast(getActivity().getApplicationContext(),"获取网络连接失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        frameLayout.refreshComplete();
                        Log.i("bookBorrow",response);
                        try {
                            JSONObject object=new JSONObject(response);
                            String status=object.getString("status");
                            if("ok".equals(status)){
                                // Page 0 replaces the shown data, and later pages append to it.
                                if(requestPage==0){
                                    list.clear();
                                    listHost.clear();
                                }
                                Gson gson=new Gson();
                                TucaoListBean tucaoListBean=gson.fromJson(object.getString("data"),TucaoListBean.class);
                                list.addAll(tucaoListBean.getList());
                                // The hot strip is updated only from the first page. A missing
                                // film object hides the whole block.
                                if(requestPage==0){
                                    if(tucaoListBean.getFilm()==null){
                                        ll_hot.setVisibility(View.GONE);
                                    }else {
                                        // An empty title leaves the previous text in place.
                                        if(!StrUtil.isEmpty(tucaoListBean.getFilm().getType_title())){
                                            tv_title.setText(tucaoListBean.getFilm().getType_title());
                                        }
                                        ll_hot.setVisibility(View.VISIBLE);
                                        listHost.addAll(tucaoListBean.getFilm().getList());
                                        initHot();
                                    }

                                }
                                // The adapter is created on the first successful response. After
                                // that it is only notified, because it already holds list.
                                if(mAdapter==null){
                                    mAdapter=new TucaoListAdapter(getActivity(),list);
                                    mListView.setAdapter(mAdapter);
                                }else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Moves forward only on success, so an error status or a failed
                                // request makes the next load-more ask for the same page again.
                                // Example: requestPage 2 sets page to 3.
                                page=requestPage+1;

                            }else if("error".equals(status)){
                                // On an "error" status the message is read from data.ErrMsg and
                                // shown as a toast.
                                String errormsg=object.getJSONObject("data").getString("ErrMsg");
                                if(getActivity()!=null){
                                    ToastUtil.showShortToast(getActivity().getApplicationContext(),errormsg);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged. The lists, the adapter and page
                            // stay as they were.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Uses the same create-once-then-notify pattern as the list adapter, with listHost refilled in
     * place.
     */
    private void initHot() {
        if(tvHotAdapter==null){
            tvHotAdapter=new TvHotAdapter(getActivity(),listHost);
            rv_hot.setAdapter(tvHotAdapter);
        }else {
            tvHotAdapter.notifyDataSetChanged();
        }
    }

}
