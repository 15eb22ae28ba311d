/*
 * Shows a list of jobs fetched from the server and hands the job the user checked back to the
 * calling activity. LoadData posts to the Public/getAllJobs endpoint, turns each element of the
 * response's data array into a Job via BeansUtil, appends it to dataList and binds that list to
 * the XListView through a JobAdapter. The back icon and the system back key both go through
 * goBack, which reads the list's checked position, maps it to a dataList entry and finishes with
 * result code 4 and the Job under the key "job". Pull-to-refresh and load-more are switched off,
 * and onCreate is the only caller of LoadData here.
 */
package com.pelvibex.ukongm;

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

public class RegistJobActivity extends BaseActivity {

    private ImageView back_img;
    /**
     * Jobs parsed from the server, in the same order as the adapter rows; goBack indexes it with
     * the list position minus one.
     */
    private List<Job> dataList;
    private XListView listview;
    private Context context;
    private JobAdapter adapter;
    /**
     * Loading dialog shown for the duration of the request and dismissed in either callback.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");

        // listview is dereferenced here, so findByid must already have assigned it by this point;
        // with both pull gestures off, the single request in LoadData is the only load.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);

        LoadData();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_regist_job;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findByid() {
        listview = (XListView) findViewById(R.id.regist_job_list);
        back_img = (ImageView) findViewById(R.id.register_job_back);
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

    private void goBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // list positions are offset by one for the list header
        int i = listview.getCheckedItemPosition();
        // -1 means no row is checked; an empty Job is returned then, so the caller always finds a
        // "job" extra. Example: checked position 3 maps to dataList index 2.
        if (i == -1) {
            bundle.putSerializable("job",new Job());
        } else {
            bundle.putSerializable("job",dataList.get(i-1));
        }

        intent.putExtras(bundle);
        // The caller receives result code 4 with the Job as a Serializable extra.
        setResult(4, intent);
        finish();
    }




    /**
     * Checks row i when the job's getIscheck value is "1" and unchecks it otherwise; getIscheck
     * must be non-null for each item, since equals is called on it.
     */
    private void setListSeliction() {
        for (int i = 0; i < dataList.size(); i++ ){
            if (dataList.get(i).getIscheck().equals("1")) {
                listview.setItemChecked(i,true);
            } else {
                listview.setItemChecked(i, false);
            }
        }
    }

    private void LoadData() {
        // dataList is only created when null and never cleared, so each call appends to the
        // existing entries.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String url = Constant.HTTPURL + "Public/getAllJobs";
        // Shown before the request; both onFailure and onSuccess dismiss it.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Shows the error message supplied by the HTTP library.
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                System.out.println("请求职业结果"+str);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");
                    // Only status "ok" fills the list; any other status shows an error toast but
                    // still falls through to bind the adapter.
                    if ("ok".equals(status)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            dataList.add(BeansUtil.getRegisterJob(array.getString(i)));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"请求数据出错",Toast.LENGTH_SHORT).show();
                    }

                    // The adapter is created and bound once; later loads only notify it, which
                    // works because it was given this same dataList instance.
                    if (adapter == null) {
                        adapter = new JobAdapter(context,dataList);
                        listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // On malformed JSON, items parsed before the error stay in dataList, but no
                    // adapter is set on the first load, so no list is shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"请求数据出错",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Routes the system back key through goBack, so it also returns the selected job instead of
     * closing without a result.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
}
