/*
 * Base screen for paged lists. A subclass supplies the URL, the adapter and the mapping from a
 * Result to items, and this class fetches pages into one shared list. Setting the content view
 * finds the RecyclerView and SwipeRefreshLayout, lets initView configure things, then fetches page
 * 0. Pull-to-refresh resets to page 0, load-more asks for the next page, and dismissDialog closes
 * each request by updating the spinner and the adapter's load-more state. The page, isRefresh,
 * isErr and mCurrentCounter fields are shared by these paths, so each request ends through
 * dismissDialog.
 */
package com.pelvibex.ukongm;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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

public abstract class ListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request parameters kept for the whole screen. Values from addParams go out with every page
     * request, and getData overwrites "p" each time.
     */
    protected Map map = new HashMap();
    List<T> datas;
    protected RecyclerView mRecyclerView;

    protected SwipeRefreshLayout mSwipeLayout;
    protected BaseQuickAdapter mAdapter;

    /**
     * Uses mSwipeLayout, so it only works once setContentView has found the views, for example
     * from initView.
     */
    protected void setCanRefresh(boolean flag) {
        mSwipeLayout.setEnabled(flag);
        canRefrsh = flag;
    }

    protected void setCanLoadeMore(boolean flag) {
        canLoadeMore = flag;
    }

    public int page = 0;
    private boolean isErr = false;
    private boolean isRefresh = true;

    private boolean canRefrsh = true;//可以刷新
    private boolean canLoadeMore = true;//可以继续加载更多

    /**
     * List size before a load-more request; comparing it with the size afterwards tells whether
     * the page added anything.
     */
    private int mCurrentCounter = 0;
    private int MIN_LIST_NUMBER = 5;//集合长度小于此的不添加加载更多的事件

    @Override
    public void setContentView(int layoutResID) {
        isAbstract = true;
        super.setContentView(layoutResID);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        if (mRecyclerView == null || mSwipeLayout == null) {
            LogUtil.e("未找到mRecyclerView或mSwipeLayout");
            showToast("未找到mRecyclerView或mSwipeLayout");
            finish();
            return;
        }
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPress1));
        datas = new ArrayList<>();
        mAdapter = getAdapter();
        mAdapter.setNewData(datas);
        mRecyclerView.setAdapter(mAdapter);

        // initView runs before the canRefrsh check below, so a subclass calling
        // setCanRefresh(false) there skips the refresh listener and the first spinner. Page 0 is
        // fetched in both cases.
        initView();
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
        if (canRefrsh) {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setRefreshing(true);
        }
        getData();
    }

    protected void addParams(String key, String value) {
        map.put(key, value);
    }

    protected abstract String dataUrl();

    protected abstract BaseQuickAdapter getAdapter();

    protected abstract ArrayList<T> getBeanList(Result result);

    private void getData() {
        map.put("p", page);
        MyHttpUtils.post(dataUrl(), map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error sets isErr, so during load-more it is reported as a failure
                // that can be retried.
                isErr = true;
                dismissDialog();
            }
            @Override
            public void onResponse(Result response, int id) {
                // page advances only on code "0", so a failed page is asked for again with the
                // same number.
                if ("0".equals(response.getCode())) {
                    isErr = false;
                    if (page == 0) {
                        datas.clear();
                    }
                    ArrayList<T> list = getBeanList(response);
                    datas.addAll(list);
                    if (page == 0) {
                        // Load-more is wired only after a first page of more than MIN_LIST_NUMBER
                        // items: 5 items leave it off, while 6 turn it on.
                        if (canLoadeMore && datas.size() > MIN_LIST_NUMBER) {
                            mAdapter.setOnLoadMoreListener(ListActivity.this, mRecyclerView);
                        }
                        mAdapter.setNewData(datas);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    page++;
                } else if ("10021".equals(response.getCode())
                        || response.getData().contains("没有")
                        || response.getData().contains("暂无")) {
                    // Code "10021", or data holding either marker phrase, counts as an empty
                    // result rather than an error. A load-more round then ends with loadMoreEnd
                    // instead of loadMoreFail.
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
        // Load-more is turned off while refreshing and turned back on in dismissDialog.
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
        // isRefresh being false sends dismissDialog down its load-more branch.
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
            mCurrentCounter = datas.size();
            mAdapter.setEnableLoadMore(true);
        } else {
            // The list did not grow. Example: with 10 items, a page with nothing new leaves the
            // size at 10, so 10 >= 10. An error then marks the load as failed for a retry;
            // otherwise the end is shown. A page of 10 more gives 20, which takes the else branch
            // and completes normally.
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
            // Refresh comes back only if the subclass allowed it.
            mSwipeLayout.setEnabled(canRefrsh);
        }
    }
}
