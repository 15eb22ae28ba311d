/*
 * Loads style labels for the member and lets the user toggle them, with a limit of three. The
 * chosen ones are returned under "lables" with result code 8. hasLable holds the current
 * selection: LoadData seeds it with every label the server flags ischeck "1", and the item click
 * listener adds or removes labels as their ischeck flag flips. The same Lable objects sit in both
 * dataList and hasLable, so membership checks and removal act on the objects the list shows. The
 * back image and the back key both leave through goBack.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.LableAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Lable;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LableActivity extends BaseActivity {

    private XListView listview;
    private LableAdapter adapter;
    private List<Lable> dataList;
    private Context context;
    private Dialog dialog;
    private ImageView img_back;

    /**
     * Selected labels, returned by goBack. The list stays in step with each label's ischeck flag.
     */
    private List<Lable> hasLable = new ArrayList<Lable>();

    @Override
    protected int getLayout() {
        return R.layout.activity_biao_qian;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The dialog is created before LoadData, which shows it and dismisses it in both
        // callbacks.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        LoadData();
    }

    @Override
    protected void findByid() {
        img_back = (ImageView) findViewById(R.id.lab_back);
        listview = (XListView) findViewById(R.id.lab_list);
    }

    @Override
    protected void setListener() {
        img_back.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tick image is toggled on the tapped row's view directly.
                ImageView img = (ImageView) view.findViewById(R.id.lable_img);

                // 列表带下拉头，位置需减一
                Lable lable = dataList.get(position - 1);

                // 最多选择三个标签，已选中的可随时取消
                if (hasLable.size() < 3 || hasLable.contains(lable)) {

                    // The ischeck flag decides which way the toggle goes, and hasLable is updated
                    // to match.
                    if (lable.getIscheck().equals("1")) {

                        img.setVisibility(View.INVISIBLE);
                        lable.setIscheck("0");
                        if (hasLable.contains(lable)) {
                            hasLable.remove(lable);
                        }

                    } else {
                        img.setVisibility(View.VISIBLE);
                        lable.setIscheck("1");
                        // Reached only for a label not flagged "1". Because the flag and hasLable
                        // change together, that label is not already in the list and is not added
                        // twice.
                        hasLable.add(lable);
                    }

                }

            }
        });
    }

    /**
     * Always sets result 8, even when nothing changed; with no labels chosen, the returned list is
     * empty.
     */
    private void goBack() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        // hasLable is an ArrayList, so the cast to Serializable holds.
        b.putSerializable("lables", (Serializable) hasLable);
        i.putExtras(b);
        setResult(8, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Empty; loading runs from onCreate.
     */
    @Override
    protected void getData() {

    }

    /**
     * Posts member_id and token to Member/styleList and appends each label to dataList, adding
     * flagged ones to hasLable as well. Neither list is cleared, and the call is made only once,
     * from onCreate.
     */
    private void LoadData() {

        if (dataList == null) {
            dataList = new ArrayList<Lable>();
        }
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        String url = Constant.HTTPURL + "Member/styleList";
        dialog.show();
        httpUtils
                .send(HttpRequest.HttpMethod.POST, url, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(
                                    HttpException error,
                                    String msg) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> info) {
                                String res = info.result;
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                try {
                                    JSONObject json = new JSONObject(res);
                                    String status = json.getString("status");
                                    if ("ok".equals(status)) {
                                        JSONArray data = json
                                                .getJSONArray("data");

                                        for (int i = 0; i < data.length(); i++) {

                                            Lable myLable = BeansUtil
                                                    .getLable(data
                                                            .getString(i));
                                            // Labels already chosen on the server enter hasLable
                                            // here, so they count toward the limit of three from
                                            // the start.
                                            if (myLable.getIscheck().equals(
                                                    "1")) {
                                                hasLable.add(myLable);
                                            }

                                            dataList.add(myLable);

                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "请求数据出错", Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    // The adapter is attached even after a non-ok status, showing
                                    // whatever dataList holds.
                                    if (adapter == null) {

                                        adapter = new LableAdapter(context,
                                                dataList);
                                        listview.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();

                                    }

                                } catch (JSONException e) {
                                    // Unlike in JobActivity, a malformed body here also shows the
                                    // generic error toast.
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),
                                            "请求数据出错", Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }

                        });

    }
}
