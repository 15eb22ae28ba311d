/*
 * Lists the member's vouchers from Member/myVoucher in a pull-to-refresh XListView, page by page.
 * findByid creates the loading dialog, setListener hooks up back and refresh, and getData loads
 * the first page. currPage is sent as "p". An "ok" reply is parsed by Gson into MyCouponsBean, and
 * its data items are added to list, which is cleared first when currPage is 0. The reply then
 * toggles the empty-state view and advances currPage. Pull-to-refresh resets currPage to 0; load
 * more, enabled once more than five items are held, requests the next page.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.JifenCouponAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.MyCouponsBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JifenCouponActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView lv_jifen_coupon;
    private JifenCouponAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged picks up the
     * additions.
     */
    private List<MyCouponsBean.DataBean> list=new ArrayList<>();
    private ImageView back;
    private RelativeLayout rl_no_bg;
    private Dialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_jifen_coupon;
    }

    @Override
    protected void findByid() {
        // The dialog is created here because loadFromeUrl shows it, so findByid has to run before
        // getData.
        dialog=DialogUtil.createLoadingDialog(this,"正在加载数据...");
        rl_no_bg = (RelativeLayout) findViewById(R.id.rl_no_bg);
        lv_jifen_coupon = (XListView) findViewById(R.id.lv_jifen_coupon);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_jifen_coupon.setXListViewListener(this);
        lv_jifen_coupon.setPullRefreshEnable(true);
        // Load more starts off and is turned on in onResponse once the list holds more than five
        // items.
        lv_jifen_coupon.setPullLoadEnable(false);
    }

    @Override
    protected void getData() {
        loadFromeUrl();
    }

    private void loadFromeUrl() {
        // Shown for every load, including pull-to-refresh and load more.
        dialog.show();
        String url= Constant.HTTPURL+"Member/myVoucher";
        OkHttpUtils.post()
                .url(url)
                .addParams("member_id", Constant.user.getId())
                .addParams("token",Constant.user.getToken())
                .addParams("p",""+currPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Stops both the header and the footer, so whichever gesture started the
                        // load ends either way.
                        onLoad();
                        ToastUtil.showShortToast(getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        onLoad();
                        Log.i("loadFromeUrl", response);
                        try {
                            JSONObject object=new JSONObject(response);
                            String status=object.getString("status");
                            if ("ok".equals(status)) {
                                onLoad();
                                MyCouponsBean bean=new Gson().fromJson(response,MyCouponsBean.class);
                                // The first page replaces the shown items; a load-more appends.
                                if (currPage == 0) {
                                    list.clear();
                                }
                                list.addAll(bean.getData());
                                // The empty-state view is shown only when an "ok" reply leaves the
                                // list empty.
                                if (list.size() > 0) {
                                    rl_no_bg.setVisibility(View.GONE);
                                } else {
                                    rl_no_bg.setVisibility(View.VISIBLE);
                                }
                                // For example, 6 items turn load more on; the shown code sets it
                                // back to false only in setListener.
                                if (list.size()>5){
                                    lv_jifen_coupon.setPullLoadEnable(true);
                                }
                                // The adapter is made on the first "ok" reply and reused
                                // afterwards.
                                if (adapter==null){
                                    adapter=new JifenCouponAdapter(JifenCouponActivity.this,list);
                                    lv_jifen_coupon.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Advances only on "ok", so after a failure the next load asks for
                                // the same page. For example, the first reply for p=0 sets
                                // currPage to 1, and load more then sends p=1.
                                currPage++;
                            }else if("error".equals(status)){
                                // On "error", the server message is read from data.ErrMsg and
                                // shown.
                                String errormsg=object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the spinner and dialog were already
                            // stopped above.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onLoad() {
        lv_jifen_coupon.stopRefresh();
        lv_jifen_coupon.stopLoadMore();
        lv_jifen_coupon.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Reset before the request so that onResponse clears the old items.
        currPage = 0;
        loadFromeUrl();
    }

    private int currPage=0;
    @Override
    public void onLoadMore() {
        loadFromeUrl();
    }
}
