/*
 * Lets the user pick a title from a server-provided list and hands the pick back to the calling
 * screen as an activity result. getData reads the type id from the Intent and calls loadFromeUrl,
 * which posts to the server and fills list, creating the adapter on the first successful reply.
 * Typing in the search box copies matches into searchList and points the adapter at it. A row
 * click, the back button or the back key all end in beforFinish, which returns the chosen name and
 * id.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.TvTitleListAdpter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.TvTitleBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.LoginEditText;
import com.pelvibex.ukongm.view.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：选择剧的名字
 */

public class TvTitleListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Result code passed to setResult for every exit path, including a plain back press.
     */
    public static final int RUSULT = 1111;
    private ImageView iv_back;
    private LoginEditText et_search;
    private XListView mListView;
    private TvTitleListAdpter mAdapter;
    private String type_id;
    private List<TvTitleBean> list;
    /**
     * Both start empty, so leaving without a click returns empty strings for the name and id.
     */
    private String typeName = "", tvTypeId = "";
    /**
     * Holds the current search matches and is rebuilt from list on every keystroke.
     */
    private List<TvTitleBean> searchList;
    private Dialog dialog;
    /**
     * Reset to 0 for a fresh load and incremented after each parsed reply; list is cleared only
     * while it is 0, so later replies append.
     */
    private int page = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_tv_title_list;
    }

    @Override
    protected void findByid() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (LoginEditText) findViewById(R.id.et_search);
        mListView = (XListView) findViewById(R.id.type_list);

        // Gives focus to the back button so the search field does not hold focus when the screen
        // opens.
        iv_back.setFocusable(true);
        iv_back.setFocusableInTouchMode(true);
        iv_back.requestFocus();

        searchList = new ArrayList<>();

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforFinish();
            }
        });
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // This picks the same source the filter shows. Any non-empty query means the
                // adapter is showing searchList.
                if (et_search.getText().length() == 0) {
                    // The row index is the clicked position minus one, so a click at position 3
                    // reads the item at index 2.
                    tvTypeId = list.get(position - 1).getId();
                    typeName = list.get(position - 1).getName();
                } else {
                    tvTypeId = searchList.get(position - 1).getId();
                    typeName = searchList.get(position - 1).getName();
                }
                beforFinish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rebuilt from scratch because onTextChanged fires for each edit and matches must
                // not pile up across keystrokes.
                searchList.clear();
                Log.i("onTextChanged", charSequence.toString());
                for (TvTitleBean bean : list) {
                    // A title matches when its name or stars contain the typed text; an empty
                    // query matches every item, but the branch below shows list itself in that
                    // case.
                    if (bean.getName().contains(charSequence) || bean.getStars().contains(charSequence)) {
                        searchList.add(bean);
                    }
                }
                // The adapter is null until the first successful load, so typing before data
                // arrives updates searchList without redrawing anything.
                if (mAdapter != null) {
                    if (charSequence.length() == 0) {
                        mAdapter.setList(list);
                    } else {
                        mAdapter.setList(searchList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Packs the current name and id into the result Intent under the keys the caller reads, then
     * closes the screen.
     */
    private void beforFinish() {
        Intent i = new Intent();
        i.putExtra("tvTypeName", typeName);
        i.putExtra("tvTypeId", tvTypeId);
        setResult(RUSULT, i);
        finish();
    }

    @Override
    protected void getData() {
        page = 0;
        // The request below sends this value as its type parameter.
        type_id = getIntent().getStringExtra("typeid");
        loadFromeUrl();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through beforFinish so a result is always set.
        beforFinish();
    }

    /**
     * Ends both the pull-to-refresh and load-more animations, whichever one started this load.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next successful reply replace list instead of appending to it.
        page = 0;
        loadFromeUrl();
    }

    @Override
    public void onLoadMore() {
        // Leaves page unchanged, so the reply is appended to list.
        loadFromeUrl();
    }

    /**
     * 联网获取数据
     */
    private void loadFromeUrl() {
        // Created lazily because the filter and the adapter both keep using this same list
        // instance.
        if (list == null) {
            list = new ArrayList<>();
        }
        // A new loading dialog is made for each request and stored in the field the callbacks
        // dismiss.
        dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");
        dialog.show();
        String url = Constant.HTTPURL + "Forum/filmList";
        // Constant.user must already be set, since its id and token are read for every request.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("type", type_id)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onLoad();
                        // The dialog is dismissed only when still showing, so a dialog the user
                        // already closed is left alone.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShortToast(getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        onLoad();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("bookBorrow", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                // Only the first page clears list; otherwise parsed items are
                                // added after the ones already shown.
                                if (page == 0) {
                                    list.clear();
                                }
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {

                                    // Each array element is read as a JSON string and mapped onto
                                    // a TvTitleBean with Gson.
                                    list.add(new Gson().fromJson(array.getString(i), TvTitleBean.class));
                                }
                                // On the first reply the adapter is created around list; later
                                // replies only refresh it because it already holds that list.
                                if (mAdapter == null) {
                                    mAdapter = new TvTitleListAdpter(TvTitleListActivity.this, list);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if ("error".equals(status)) {
                                // An error reply carries its message under data.ErrMsg, which is
                                // shown as a toast.
                                String errormsg = object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getApplicationContext(), errormsg);
                            }
                            // Runs for any reply that parses as JSON, whatever its status.
                            page++;
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, and page is not
                            // advanced.
                            e.printStackTrace();
                        }

                    }
                });
    }
}
