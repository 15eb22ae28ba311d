/*
 * Shows the signed-in member's system messages page by page in an XListView. getData() resets the
 * page to 0 and calls loadDataFromUrl(), which posts the page number, member id and token, then
 * turns each element of the JSON data array into a SystemMsg with Gson. onRefresh() sets the page
 * back to 0 and onLoadMore() moves to the next page; both share the same list and adapter, and
 * page 0 replaces the contents while later pages append. Each response or failure ends in
 * onLoad(), which stops the list's refresh and load indicators.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.SystemMsgListAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.SystemMsg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView invite_information_back;  //返回键
    private XListView listView;
    private User user;
    private List<SystemMsg> systemMsgList;
    private int curragePage = 0; //请求数据库偏移量，当进行刷新操作时置0，加载更多时自增；
    private SystemMsgListAdapter adapter;  //系统消息列表适配器

    private Dialog dialog;  //加载状态对话框

    @Override
    protected int getLayout() {
        return R.layout.activity_system_msg;
    }

    @Override
    protected void findByid() {
        listView  = (XListView) findViewById(R.id.hasadd_xListViewone);
        listView.setPullRefreshEnable(false);  //关闭下拉刷新
        listView.setPullLoadEnable(false); //关闭上拉更多
        listView.setXListViewListener(this);
        invite_information_back = (ImageView) findViewById(R.id.invite_information_back_two);

    }

    @Override
    protected void setListener() {
        invite_information_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void getData() {
        // The user taken from the extras can stay null; the requests use Constant.user instead.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
        }

        // The dialog is kept in a field so that both callbacks can dismiss it once a response or
        // failure arrives.
        dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");
        curragePage = 0;
        loadDataFromUrl();
    }

    @Override
    public void onRefresh() {
        curragePage = 0;
        loadDataFromUrl();
    }

    @Override
    public void onLoadMore() {
        curragePage++;
        loadDataFromUrl();
    }

    private void loadDataFromUrl(){
        // The list is created on the first load only, because the adapter keeps a reference to
        // this same instance.
        if (systemMsgList==null){
            systemMsgList = new ArrayList<SystemMsg>();
        }
        String url = Constant.HTTPURL+"/openim/getSystemMsgList";
        RequestParams params = new RequestParams();
        // The page index goes to the server as the string parameter p, for example "2" after two
        // load-more calls.
        params.addBodyParameter("p", ""+curragePage);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("loadDataFromUrl",responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String status = object.getString("status");
                    // A status other than "ok" leaves the list untouched but still stops the
                    // indicators through onLoad().
                    if("ok".equals(status)) {
                        // Page 0 replaces the old items; any other page appends to them.
                        if (curragePage == 0) {
                            systemMsgList.clear(); //下拉刷新清空处理
                        }
                        Gson gson = new Gson();
                        JSONArray jsonarray = object.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            SystemMsg systemMsg = gson.fromJson(jsonarray.getString(i),SystemMsg.class);
                            systemMsgList.add(systemMsg);
                        }
                        // The adapter is built on the first successful load and bound to the
                        // shared list; later loads only notify it of changes.
                        if (adapter == null) {
                            adapter = new SystemMsgListAdapter(systemMsgList, SystemMsgActivity.this);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Scrolls to the end of the list, which is where newly appended items
                        // appear.
                        listView.setSelection(systemMsgList.size());
                    }
                    onLoad();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoad();
                    Toast.makeText(getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                onLoad();
                Toast.makeText(getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called after every outcome so the header and footer never stay in their loading state; "刚刚"
     * means "just now".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
}
