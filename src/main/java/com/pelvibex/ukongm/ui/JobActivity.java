/*
 * Fetches the member's job list in onCreate and shows it in an XListView with pull refresh and
 * load more turned off. Rows the server marks with ischeck "1" start out checked. Row positions
 * are offset by one for the list header, both when setListSeliction checks rows and when goBack
 * maps the checked position back to dataList. The back image and the back key both go through
 * goBack, so every exit returns the selection the same way.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.JobAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.base.Job;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one job from the server list and returns it under "job" with result code 6;
 * leaving with no job checked returns no result.
 */
public class JobActivity extends BaseActivity {

    private ImageView back_img;
    private XListView listview;
    private JobAdapter adapter;
    private List<Job> dataList;
    private Context context;
    private Dialog dialog;

    @Override
    protected void findByid() {
        listview = (XListView) findViewById(R.id.job_list);
        back_img = (ImageView) findViewById(R.id.job_back);
    }

    /**
     * Left empty because loading starts from onCreate, after the dialog exists.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // listview is configured right after this call, so the views must already be found when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        context = this;

        // The dialog must exist before LoadData, which shows it and dismisses it in both
        // callbacks.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        LoadData();
    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goBack();
            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_job;
    }

    /**
     * Turns the list's checked position into a result. For example, checked position 3 returns
     * dataList.get(2) under "job" with result code 6.
     */
    private void goBack() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        // 列表带下拉头，选中位置需减一
        int position = listview.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when nothing is checked, and position 0 is the header.
        // With no checked data row the screen closes with no result, like a cancel.
        if (position < 1) {
            finish();
            return;
        }
        b.putSerializable("job", dataList.get(position - 1));
        i.putExtras(b);
        setResult(6, i);
        finish();
    }

    /**
     * Marks each job flagged ischeck "1" as checked at position i + 1, the same header offset that
     * goBack subtracts. It runs after the adapter has been attached.
     */
    private void setListSeliction() {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getIscheck().equals("1")) {
                listview.setItemChecked(i + 1, true);
            }

        }
    }

    /**
     * Posts member_id and token to Member/jobsList with xUtils and appends the parsed jobs to
     * dataList. The list is never cleared, and it is loaded only once, from onCreate.
     */
    private void LoadData() {

        if (dataList == null) {
            dataList = new ArrayList<Job>();
        }
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        String url = Constant.HTTPURL + "Member/jobsList";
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
                                // A failure shows the message text the library passes in.
                                Toast.makeText(getApplicationContext(), msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> info) {
                                String res = info.result;
                                System.out.println("请求省份结果" + res);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                try {
                                    JSONObject json = new JSONObject(res);
                                    String status = json.getString("status");
                                    if ("ok".equals(status)) {
                                        // Each array element is read as a string and turned into a
                                        // Job by BeansUtil.getJob.
                                        JSONArray data = json
                                                .getJSONArray("data");
                                        for (int i = 0; i < data.length(); i++) {
                                            Job job = BeansUtil.getJob(data
                                                    .getString(i));
                                            dataList.add(job);
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "请求数据出错", Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    // The adapter is attached even after a non-ok status, so the
                                    // list shows whatever dataList holds, which is empty on the
                                    // first load.
                                    if (adapter == null) {

                                        adapter = new JobAdapter(context,
                                                dataList);
                                        listview.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();

                                    }

                                    setListSeliction();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        });

    }

    /**
     * The back key goes through goBack instead of the default finish, so a checked job is still
     * returned.
     */
    @Override
    public void onBackPressed() {
        goBack();

    }

}
