/*
 * Fragment form of a paged list. A subclass gives the URL, the adapter and the Result-to-items
 * mapping, and this class fetches pages into one shared list. onCreateView finds the RecyclerView
 * and SwipeRefreshLayout and runs initViews, then leaves the first fetch to onVisible, which loads
 * only until a page 0 request succeeds. Refresh restarts at page 0 and load-more requests the next
 * page. dismissDialog ends each request by updating the spinner and load-more state from the
 * shared page, isRefresh, isErr and mCurrentCounter fields.
 */
package com.pelvibex.ukongm;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class ListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    protected RecyclerView mRecyclerView;

    protected SwipeRefreshLayout mSwipeLayout;
    protected BaseQuickAdapter mAdapter;
    /**
     * Parameters kept across requests: anything added through addParams is sent with every page,
     * next to the "p" value that getData rewrites.
     */
    protected Map map = new HashMap();

    private int page = 0;
    private boolean isErr = false;
    private boolean isRefresh = true;
    private int mCurrentCounter = 0;//当前条目数
    /**
     * Cleared only by a "0" reply, so a first load that fails is tried again on the next
     * onVisible.
     */
    private boolean isFirstIn = true;//第一次进入该页面

    private boolean canRefrsh = true;//可以刷新
    private boolean canLoadeMore = true;//可以继续加载更多
    private int MIN_LIST_NUMBER = 5;//集合长度小于此的不添加加载更多的事件

    /**
     * Needs mSwipeLayout, so call it from initViews or later.
     */
    protected void setCanRefresh(boolean flag) {
        mSwipeLayout.setEnabled(flag);
        canRefrsh = flag;
    }

    protected void setCanLoadeMore(boolean flag) {
        canLoadeMore = flag;
    }

    List<T> datas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isAbstract = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        if (mRecyclerView == null || mSwipeLayout == null) {
            LogUtil.e("未找到mRecyclerView或mSwipeLayout");
            showToast("未找到mRecyclerView或mSwipeLayout");
            mActivity.finish();
        }
        datas = new ArrayList<>();
        mAdapter = getAdapter();
        mAdapter.setNewData(datas);
        mRecyclerView.setAdapter(mAdapter);
        // initViews runs before the canRefrsh check, so calling setCanRefresh(false) there leaves
        // the refresh listener and its colours unset.
        initViews();
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
        if (canRefrsh) {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPress1));
        }
        // If the fragment is already visible and prepared when its view is built, the first load
        // starts now rather than waiting for a later visibility change.
        if (getUserVisibleHint() && isPrepared) {
            onVisible();
        }

        return view;
    }

    /**
     * 当Fragment对用户可见时调用  第一次进入该界面时加载数据
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if(isFirstIn && !mSwipeLayout.isRefreshing()){
            // A first-in showing with no request pending starts the spinner and sends a new page request.
            mSwipeLayout.setRefreshing(true);
            getData();
        }
    }

    protected abstract String dataUrl();//网络访问地址

    protected abstract BaseQuickAdapter getAdapter();//设置adapter

    protected abstract ArrayList<T> getBeanList(Result result);//网络数据工作格式化

    protected void addParams(String key, String value) {
        map.put(key, value);
    }

    /**
     * 网络访问
     */
    private void getData() {
        // "p" carries the page index and replaces the previous one, while other params from
        // addParams stay in the map.
        map.put("p", page);
        MyHttpUtils.post(dataUrl(), map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error sets isErr, so during load-more it fails the list and the user
                // can retry.
                isErr = true;
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                if ("0".equals(response.getCode())) {
                    //首次进入成功才修改状态值
                    isFirstIn = false;
                    isErr = false;
                    // A page 0 reply replaces the list; later pages append to it.
                    if (page == 0) {
                        datas.clear();
                    }
                    ArrayList<T> list = getBeanList(response);
                    datas.addAll(list);
                    if (page == 0) {
                        // Load-more is attached only when page 0 gives more than 5 items, for
                        // example 6. With 5 or fewer, the list has no load-more.
                        if (canLoadeMore && datas.size() > MIN_LIST_NUMBER) {
                            mAdapter.setOnLoadMoreListener(ListFragment.this, mRecyclerView);
                        }
                        mAdapter.setNewData(datas);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // page advances only here, so a failed page is requested again with the same
                    // index.
                    page++;
                } else if ("10021".equals(response.getCode())) {
                    isErr = false;
                } else {
                    isErr = true;
                }
                dismissDialog();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh and is re-enabled in dismissDialog.
        mAdapter.setEnableLoadMore(false);
        isErr = false;
        mCurrentCounter = 0;
        page = 0;
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        //加载更多的的时候禁止刷新
        mSwipeLayout.setEnabled(false);
        isRefresh = false;
        getData();
    }

    @Override
    protected void dismissDialog() {
        super.dismissDialog();
        if (isRefresh) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
            mAdapter.setEnableLoadMore(true);
            // Records the list size after the refresh as the baseline for the next load-more.
            mCurrentCounter = mAdapter.getData().size();
        } else {
            // No growth means either an error or the end. With 10 items and an empty page, 10 >=
            // 10 gives loadMoreEnd, or loadMoreFail if isErr is set. A page of 10 more gives 20
            // and a normal loadMoreComplete.
            if (mCurrentCounter >= datas.size()) {
                if (isErr) {
                    mAdapter.loadMoreFail();
                } else {
                    mCurrentCounter = mAdapter.getData().size();
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                }
            } else {
                mCurrentCounter = mAdapter.getData().size();
                mAdapter.loadMoreComplete();
            }
            // Swipe refresh is turned back on after every load-more round, whatever canRefrsh
            // holds.
            mSwipeLayout.setEnabled(true);
        }
    }
}
