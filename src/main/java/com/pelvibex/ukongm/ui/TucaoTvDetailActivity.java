/*
 * Shows one show's detail header and a pull-to-refresh, paged list of its comments, both filled
 * from the same Forum/forumFilm reply. loadDataFromUrl is the single loader: onResume and
 * pull-down reset page to 0, pull-up keeps it, and each ok reply appends to the shared list and
 * advances page. A page 0 reply also clears the list, rebuilds the header through initView and
 * stores type_id and tvName, which the comment button forwards to AddTucaoActivity. Because
 * onResume reloads page 0, coming back from that screen shows the list anew.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.TucaoListAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.TucaoListBean;
import com.pelvibex.ukongm.bean.TucaoTvDetailBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.ListViewForScroll;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：剧的详情
 */

public class TucaoTvDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_image, iv_x1, iv_x2, iv_x3, iv_x4, iv_x5, iv_tucao;
    private TextView tv_top_name, tv_name, tv_name_en, tv_tucao_num, tv_type, tv_director, tv_actor, tv_content, tv_fen_num;
    private ListView mListView;
    private TucaoListAdapter mAdapter;
    private List<ImageView> imgs;
    private ImageView iv_jiantou;
    /**
     * tvId comes from the launching intent's tvid extra; tvName is set only once a page 0 reply
     * has filled the header, so it is null before then.
     */
    private String tvId, tvName;
    private ScrollView scroll;
    private LinearLayout ll_content, tucao_x2;
    private List<TucaoListBean.ListBeanX> list;
    /**
     * Index of the next page to request, sent as p; it rises by one only after an ok reply, so a
     * failed or error reply leaves it unchanged and the next load asks for the same page.
     */
    private int page = 0;
    /**
     * Show's type id from the page 0 reply; it stays empty until then and is passed on when adding
     * a comment.
     */
    private String type_id = "";
    private Dialog dialog;
    private RelativeLayout rl_bg;
    /**
     * Star size and gap in dp, turned into pixels in initView.
     */
    private float star_w_h = 9, margin = 2;
    /**
     * all_num is the top grade and star_num the number of stars, so grade / all_num is the filled
     * share of star_num stars.
     */
    private int all_num = 10;
    private int star_num = 5;

    private PtrClassicFrameLayout framfeLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_tucao_tv_detail;
    }

    @Override
    protected void findByid() {
        // loadDataFromUrl builds and shows its own dialog on every call, overwriting this one.
        dialog = DialogUtil.createLoadingDialog(this, "正在下载数据");
        mListView = (ListViewForScroll) findViewById(R.id.tucao_list);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tucao_x2 = (LinearLayout) findViewById(R.id.tucao_x2);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name_en = (TextView) findViewById(R.id.tv_name_en);
        tv_tucao_num = (TextView) findViewById(R.id.tv_tucao_num);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_director = (TextView) findViewById(R.id.tv_director);
        tv_actor = (TextView) findViewById(R.id.tv_actor);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_fen_num = (TextView) findViewById(R.id.tv_fen_num);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_x1 = (ImageView) findViewById(R.id.iv_x1);
        iv_x2 = (ImageView) findViewById(R.id.iv_x2);
        iv_x3 = (ImageView) findViewById(R.id.iv_x3);
        iv_x4 = (ImageView) findViewById(R.id.iv_x4);
        iv_x5 = (ImageView) findViewById(R.id.iv_x5);
        iv_tucao = (ImageView) findViewById(R.id.iv_tucao);
        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
        imgs = new ArrayList<>();
        imgs.add(iv_x1);
        imgs.add(iv_x2);
        imgs.add(iv_x3);
        imgs.add(iv_x4);
        imgs.add(iv_x5);
        framfeLayout = (PtrClassicFrameLayout) findViewById(R.id.framfeLayout);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // Starts the page at the top of the header.
        scroll.smoothScrollTo(0, 0);

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        // Pull-down restarts at page 0; pull-up asks for the current page, which already points
        // past the last loaded one.
        framfeLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onLoadMoreBegin");
                loadDataFromUrl();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onRefreshBegin");
                page = 0;
                loadDataFromUrl();
            }
        });
        // The extras carry tvName and type_id as they stand, so before the first page 0 reply they
        // are null and empty.
        iv_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TucaoTvDetailActivity.this, AddTucaoActivity.class);
                i.putExtra("tvid", tvId);
                i.putExtra("tvName", tvName);
                i.putExtra("type_id", type_id);
                startActivity(i);
            }
        });
    }

    @Override
    protected void getData() {
        tvId = getIntent().getStringExtra("tvid");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return, so coming back from AddTucaoActivity reloads page
        // 0 and replaces the old list.
        page = 0;
        loadDataFromUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_content:
                // A body showing exactly two lines is taken as collapsed and expanded to 999 lines
                // with the down arrow; any other line count, including a one-line text, collapses
                // to two lines with the up arrow.
                if (tv_content.getLineCount() == 2) {
                    iv_jiantou.setImageDrawable(getResources().getDrawable(R.mipmap.icon_down_arrow));
                    tv_content.setMaxLines(999);
                } else {
                    iv_jiantou.setImageDrawable(getResources().getDrawable(R.mipmap.icon_down_arrow_up));
                    tv_content.setMaxLines(2);
                }
                break;
        }
    }


    /**
     * 联网加载数据
     */
    private void loadDataFromUrl() {
        dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");
        dialog.show();
        // Created once and kept, so the adapter built on page 0 keeps seeing the same list that
        // later pages append to.
        if (list == null) {
            list = new ArrayList<>();
        }

        String url = Constant.HTTPURL + "Forum/forumFilm";
        // Posts the show id, page and the signed-in user's id and token; the reply is read as a
        // JSON object with status and data.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id", tvId)
                .addParams("p", "" + page)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // refreshComplete ends either pull gesture on failure too, so the frame
                        // does not stay in its loading state.
                        framfeLayout.refreshComplete();
                        ToastUtil.showShortToast(getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        framfeLayout.refreshComplete();
                        Log.i("bookBorrow", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                // A page 0 reply replaces the list and fills the header from the
                                // info part of data.
                                if (page == 0) {
                                    list.clear();
                                    TucaoTvDetailBean tucaoListBean = new Gson().fromJson(object.getString("data"), TucaoTvDetailBean.class);
                                    type_id = tucaoListBean.getInfo().getType_id();
                                    initView(tucaoListBean.getInfo());
                                }
                                // The same data object is parsed again as a comment list; on page
                                // 0 a fresh adapter is set, later pages only notify.
                                TucaoListBean tucaoListBean = new Gson().fromJson(object.getString("data"), TucaoListBean.class);

                                list.addAll(tucaoListBean.getList());
                                if (page == 0) {
                                    mAdapter = new TucaoListAdapter(TucaoTvDetailActivity.this, list);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                page++;
                            } else if ("error".equals(status)) {
                                // On error, data must hold ErrMsg; a missing key throws
                                // JSONException, which is only printed.
                                String errormsg = object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void initView(TucaoTvDetailBean.InfoBean info) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(this);

        // Once the cover loads it is shown and also passed to ImageUtil.mohuImage with rl_bg as
        // the target; a failed load leaves both untouched.
        bitmapUtils.display(iv_image, info.getCover(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(bitmap);
                ImageUtil.mohuImage(TucaoTvDetailActivity.this, bitmap, rl_bg);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });

        tv_top_name.setText(info.getName());
        tv_name.setText(info.getName());
        tvName = info.getName();
        tv_name_en.setText(info.getName());
        tv_tucao_num.setText("(" + info.getForum_num() + "人吐槽" + ")");
        tv_type.setText(info.getType());
        tv_director.setText("导演：" + info.getDirector());
        tv_actor.setText("主演：" + info.getStars());
        tv_content.setText(info.getInfo());
        // The grade arrives as a string on a scale up to all_num; a non-numeric value makes
        // Float.valueOf throw.
        float grade = Float.valueOf(info.getFilm_grade());

        tv_fen_num.setText(grade + "");


        int star_w = DisplayUtil.dip2px(this, star_w_h);

        // The cast binds to grade, so this is the whole part of grade halved: 7.5 gives 7 / 2 = 3
        // gaps.
        int margin_num = (int) grade / 2;
        // Width covers grade / all_num of the star row plus one gap per two grade points; with 27
        // px stars and 6 px gaps, grade 7.5 gives 27 * 5 * 7.5 / 10 = 101.25 plus 3 * 6 = 18, so
        // tucao_x2 is set to 119 px wide.
        float all_w = star_w * star_num * grade / all_num + DisplayUtil.dip2px(this, margin) * margin_num;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) all_w,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tucao_x2.setLayoutParams(layoutParams);
        tucao_x2.setVisibility(View.VISIBLE);
    }
}
