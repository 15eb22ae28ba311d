/*
 * Shows the home screen, loads its content from the server and sends taps on its tiles to other
 * tabs or screens. onCreateView inflates the layout, shows a loading dialog and calls
 * loadFromeUrl, which posts the stored member id and token to the Index/home endpoint. On an "ok"
 * reply the callback parses the data into homeBean and foods, fills the text views, attaches click
 * listeners and calls initView to load the images. onHiddenChanged loads again each time the
 * fragment becomes visible. onClick and showPopuWindow read homeBean, which is set only by a
 * successful load.
 */
package com.pelvibex.ukongm.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.HomeBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.JiFenActivity;
import com.pelvibex.ukongm.ui.MeetActivity;
import com.pelvibex.ukongm.utils.ActivityBox;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two strings survive when
     * the framework recreates the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ImageView iv_food1;
    private ImageView iv_food2;
    private ImageView iv_food3;
    private ImageView iv_tucao;
    private ImageView iv_book;
    private ImageView iv_active;
    private ImageView iv_meet;
    private ImageView iv_jifen;
    private TextView tv_rule;
    /**
     * Null until the first "ok" response; initView and the rule popup both read it.
     */
    private HomeBean homeBean;
    /**
     * Created once in onCreateView and reused for every later load, which shows it again before
     * loading.
     */
    private Dialog dialog;
    private TextView tv_content;
    private TextView tv_jifen_num;
    /**
     * The store list from homeBean, used to fill the three food images.
     */
    private List<HomeBean.StoreBean> foods;


    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set here are kept by the framework, unlike constructor parameters, which is
        // why the factory is used instead of an argument constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        iv_food1 = (ImageView) view.findViewById(R.id.iv_food1);
        iv_food2 = (ImageView) view.findViewById(R.id.iv_food2);
        iv_food3 = (ImageView) view.findViewById(R.id.iv_food3);
        iv_tucao = (ImageView) view.findViewById(R.id.iv_tucao);
        iv_book = (ImageView) view.findViewById(R.id.iv_book);
        iv_active = (ImageView) view.findViewById(R.id.iv_active);
        iv_meet = (ImageView) view.findViewById(R.id.iv_meet);
        iv_jifen = (ImageView) view.findViewById(R.id.iv_jifen);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_jifen_num = (TextView) view.findViewById(R.id.tv_jifen_num);
        // Only the points tile gets its listener now, since it needs no server data; the other
        // tiles and the rule text get theirs after a successful load.
        iv_jifen.setOnClickListener(this);
        // The dialog is dismissed by either network callback, whichever runs.
        dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
        dialog.show();
        loadFromeUrl();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible with no data yet shows the loading dialog and loads again, as after a
        // failed first load.
        if (!hidden && homeBean == null) {
            dialog.show();
            loadFromeUrl();
        }
        // Becoming visible with data already loaded refreshes quietly with no dialog, so the old
        // content stays on screen until the reply arrives. Hiding the fragment does nothing.
        if (!hidden && homeBean != null) {
            loadFromeUrl();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if (homeBean != null) {
            // Index 0 must exist; the clamps below only cover lists of one or two entries.
            BitmapHelper.display(getActivity(), iv_food1, foods.get(0).getImage());
            // Math.min reuses the last entry for short lists: with one store entry all three
            // images show entry 0, with two entries the third image repeats entry 1.
            BitmapHelper.display(getActivity(), iv_food2, foods.get(Math.min(1, foods.size() - 1)).getImage());
            BitmapHelper.display(getActivity(), iv_food3, foods.get(Math.min(2, foods.size() - 1)).getImage());
            BitmapHelper.display(getActivity(), iv_book, homeBean.getForum().getImage());
            // Stores the forum image URL in a shared global so other code can read it after this
            // load.
            Constant.BOOK_BOROOW_RULE_IMG_URL = homeBean.getForum().getImage();
            BitmapHelper.display(getActivity(), iv_tucao, homeBean.getBookHot().getImage());
            BitmapHelper.display(getActivity(), iv_active, homeBean.getBookRecommend().getImage());
            BitmapHelper.display(getActivity(), iv_meet, homeBean.getFoot().getImage());
        }
    }

    /**
     * 请求网络连接
     */
    private void loadFromeUrl() {
        // Member id and token come from the global Constant.user, which must already be set when
        // this runs.
        String url = Constant.HTTPURL + "Index/home";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("onError", call.toString());
                        Log.i("onError", e.toString());
                        // The check keeps a dialog that is already closed from being dismissed a
                        // second time.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showShortToast(getActivity().getApplicationContext(), "获取网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog closes before parsing, whatever the status, so it never stays
                        // up after a reply arrives.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("bookBorrow", response);
                            /*
                             * 解析数据
                             */
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            // Only "ok" and "error" are handled; any other status leaves the
                            // screen unchanged with no message.
                            if ("ok".equals(status)) {
                                // Listeners are attached here so the tiles and the rule text do
                                // nothing until homeBean holds data for them.
                                iv_food1.setOnClickListener(HomeFragment.this);
                                iv_food2.setOnClickListener(HomeFragment.this);
                                iv_food3.setOnClickListener(HomeFragment.this);
                                iv_tucao.setOnClickListener(HomeFragment.this);
                                iv_book.setOnClickListener(HomeFragment.this);
                                iv_active.setOnClickListener(HomeFragment.this);
                                iv_meet.setOnClickListener(HomeFragment.this);
                                tv_rule.setOnClickListener(HomeFragment.this);
                                // The data field is read back as a JSON string and mapped onto
                                // HomeBean by Gson.
                                homeBean = new Gson().fromJson(object.getString("data"), HomeBean.class);
                                foods = homeBean.getStore();
                                tv_content.setText(homeBean.getRanking().getExplain()+",");
                                tv_jifen_num.setText(homeBean.getRanking().getNum());
                                initView();
                            } else if ("error".equals(status)) {
                                // For an error reply the server's message from data.ErrMsg is
                                // shown to the user.
                                String errormsg = object.getJSONObject("data").getString("ErrMsg");
                                ToastUtil.showShortToast(getActivity().getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Cases that call select() switch the main activity's tabs through the shared
        // ActivityBox.mainActivity reference; the points and meeting tiles open their own
        // activities instead.
        switch (v.getId()) {
            case R.id.iv_book://借阅
                ActivityBox.mainActivity.tabJieyue.select();
                break;
            case R.id.iv_tucao://吐槽
                ActivityBox.mainActivity.tabTucao.select();
                break;
            // All three food images open the same ordering tab; which store entry each one shows
            // makes no difference here.
            case R.id.iv_food1:
                ActivityBox.mainActivity.tabDiancan.select();
                break;
            case R.id.iv_food2:
                ActivityBox.mainActivity.tabDiancan.select();
                break;
            case R.id.iv_food3:
                ActivityBox.mainActivity.tabDiancan.select();
                break;
            case R.id.tv_rule:
                showPopuWindow(v);
                break;
            case R.id.iv_jifen:
                startActivity(new Intent(getActivity(), JiFenActivity.class));
                break;
            case R.id.iv_active://分馆活动
                ActivityBox.mainActivity.tabHuodong.select();
                break;
            case R.id.iv_meet:
                startActivity(new Intent(getActivity(), MeetActivity.class));
                break;
        }
    }

    /**
     * 显示积分规则弹窗
     *
     * @param v
     */
    private void showPopuWindow(View v) {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popu_home_jifen, null);
        // The popup is sized to its content and centered below.
        final PopupWindow popuWindow = new PopupWindow(popupView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable together with the background drawable set below let a
        // tap outside or the back key close the popup.
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        Drawable background = getActivity().getResources().getDrawable(R.color.popu_book);
        popuWindow.setBackgroundDrawable(background);
        LinearLayout ll = (LinearLayout) popupView.findViewById(R.id.ll);
        TextView tv_content = (TextView) popupView.findViewById(R.id.tv_content);
        tv_content.setText(homeBean.getRanking().getRule());
        // Tapping the popup's own layout also closes it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });
        // Dismissal by any route runs this listener, which sets the window alpha back to fully
        // opaque.
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // The activity window is dimmed to 70% before showing, so the popup stands out until it is
        // dismissed.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        // The view v only supplies the window token; Gravity.CENTER with zero offsets places the
        // popup in the middle of that window.
        popuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
