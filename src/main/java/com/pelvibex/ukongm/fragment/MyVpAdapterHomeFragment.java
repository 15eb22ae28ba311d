/*
 * Shows one user's profile card on a pager page. newInstance puts the User and a store-type string
 * into the argument bundle, onCreate reads them back, and onCreateView binds them to the views
 * through getViewPagerView. The like block sends a like or unlike POST through HomeLike and, on an
 * "ok" reply, changes the shown count and the in-memory user. A watcher registered with
 * MainImgChangeHelper refreshes the like block when a User with the same id is pushed to it. The
 * host must implement OnFragmentInteractionListener, and Constant.user must hold the signed-in
 * user before the view is built.
 */
package com.pelvibex.ukongm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.MainImgChangeHelper;
import com.pelvibex.ukongm.myinterface.UserChangrWatcherInterface;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.RoundAngleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyVpAdapterHomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyVpAdapterHomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same constants or the
     * arguments come back null.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Profile shown on this card, kept in step with the server's like state by HomeLike and the
     * watcher.
     */
    private User user;
    /**
     * Passed unchanged as the "flag" extra when TalkingActivity is opened.
     */
    private String storeType;
    private TextView tv,age,biaoqian,animate_tv,tv_job;
    private ImageView img,yaoyue,sex;
    private ImageView iv_home_like;
    private TextView tv_home_like;
    /**
     * Host activity captured in onCreate; used for intents, the window size, the image loader and
     * toasts.
     */
    private Activity context;
    /**
     * One loading dialog per fragment, shown before each like request and dismissed in its
     * callbacks.
     */
    private Dialog dialog;
    private RelativeLayout rl_home_like;
    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    private UserChangrWatcherInterface watcher;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while detached.
     */
    private OnFragmentInteractionListener mListener;

    public MyVpAdapterHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param user Parameter 1.
     * @param storeType Parameter 2.
     * @return A new instance of fragment MyVpAdapterHomeFragment.
     */
    public static MyVpAdapterHomeFragment newInstance(User user, String storeType) {
        // Creating the fragment through this factory lets the system re-create it from the saved
        // arguments, which the empty constructor relies on.
        MyVpAdapterHomeFragment fragment = new MyVpAdapterHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, user);
        args.putString(ARG_PARAM2, storeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments user stays null, and getViewPagerView would then throw on its first
        // getter call.
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(ARG_PARAM1);
            storeType = getArguments().getString(ARG_PARAM2);
        }
        context = getActivity();
        // The dialog is built here, once, because HomeLike shows it on every click.
        dialog = DialogUtil.createLoadingDialog(context,"正在加载数据...");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.viewpager_item, container, false);
        tv = (TextView) view.findViewById(R.id.vp_name);
        age = (TextView) view.findViewById(R.id.vp_age);
        biaoqian = (TextView) view.findViewById(R.id.vp_qianming);
        yaoyue = (ImageView) view.findViewById(R.id.vp_pin_or_yao);
        animate_tv = (TextView) view.findViewById(R.id.vp_animate);
        tv_job = (TextView) view.findViewById(R.id.user_job);
        sex = (ImageView) view.findViewById(R.id.vp_sex);
        rl_home_like = (RelativeLayout) view.findViewById(R.id.rl_home_like);//主页头像下方点赞模块总布局
        iv_home_like = (ImageView) view.findViewById(R.id.iv_home_like);//点赞按钮
        tv_home_like = (TextView) view.findViewById(R.id.tv_home_like);//点赞次数
        // The view is a RoundAngleImageView, but it is stored as a plain ImageView because only
        // ImageView methods are used on it.
        img = (RoundAngleImageView) view.findViewById(R.id.vp_img);
        // Runs after every findViewById above, since it writes to all of these views.
        getViewPagerView();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // rather than later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds user to the views and wires the click handlers. user and Constant.user must both be
     * non-null because their getters are called directly.
     */
    private void getViewPagerView() {

        tv.setText(user.getNickname());
        age.setText(user.getAge());
        biaoqian.setText(user.getUserStyleName());
        animate_tv.setText(user.getAnimate());
        tv_job.setText(user.getUserJobsName());
        // When the card shows the signed-in user, the invite icon is hidden (INVISIBLE still keeps
        // its space) and made unclickable, so users cannot message themselves.
        if(user.getId().equals(Constant.user.getId())){
            yaoyue.setVisibility(View.INVISIBLE);
            yaoyue.setClickable(false);
        }else {
            yaoyue.setVisibility(View.VISIBLE);
            yaoyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context,TalkingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", storeType);
                    bundle.putSerializable("user", user);
                    in.putExtras(bundle);
                    context.startActivity(in);
                }
            });

        }
        // Only "1" picks the male icon; any other value, including an empty string, shows the
        // female icon.
        if(user.getSex().equals("1")){
            sex.setImageResource(R.drawable.icon_male_vp);
        }else{
            sex.setImageResource(R.drawable.icon_female_vp);
        }
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕的宽
        int screenWidth = dm.widthPixels;
        //获取屏幕的高
        int screenHeigh = dm.heightPixels;
        //获取ImageView的高
        int icHeight = img.getHeight();
        ViewGroup.LayoutParams para = img.getLayoutParams();
        // Width is the height scaled by 7/6, both in integer steps. For example, a 1080 px screen
        // gives a height of 1080/6*5 = 900 and a width of 900/6*7 = 1050.
        para.height = screenWidth / 6 * 5;
        para.width = screenWidth / 6 * 5 / 6 * 7;
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // BitmapUtils loads the header picture from its URL asynchronously into img.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(img, user.getHeaderpic());

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own profile opens UserInfoActivity, any other opens UserInfoTwoActivity. Both
                // use request code 10001 through the activity, so the result goes to the host
                // activity's onActivityResult.
                if(user.getId().equals(Constant.user.getId())){
                    Intent in1 = new Intent(context,UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    in1.putExtras(bundle);
                    context.startActivityForResult(in1, 10001);
                }else {
                    Intent in = new Intent(context,UserInfoTwoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    in.putExtras(bundle);
                    context.startActivityForResult(in, 10001);
                }

            }
        });
        if ("0".equals(user.getLike_count())){
            tv_home_like.setText("0");
        }else {
            tv_home_like.setText(user.getLike_count());
        }
        // is_like 0 shows the hollow icon and 1 the filled one; any other value keeps the layout's
        // default image.
        if (user.getIs_like() == 0){
            iv_home_like.setImageResource(R.mipmap.icon_home_unlike);
        }
        if (user.getIs_like() == 1){
            iv_home_like.setImageResource(R.mipmap.icon_home_like);
        }
        rl_home_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of the current state: not liked sends "1" (like), liked sends
                // "0" (unlike). Any other is_like value sends nothing.
                if (user.getIs_like() == 0){
                    HomeLike(user.getId(),"1");
                }
                if (user.getIs_like() == 1){
                    HomeLike(user.getId(),"0");
                }
            }
        });

        watcher = new UserChangrWatcherInterface() {
            @Override
            public void update(User watcheruser) {
                // Updates for other users are ignored, since every card's watcher receives each
                // update.
                if (watcheruser.getId().equals(user.getId())){
                    if ("0".equals(watcheruser.getLike_count())){
                        tv_home_like.setText("0");
                    }else {
                        tv_home_like.setText(watcheruser.getLike_count());
                    }
                    if (watcheruser.getIs_like() == 0){
                        iv_home_like.setImageResource(R.mipmap.icon_home_unlike);
                    }
                    if (watcheruser.getIs_like() == 1){
                        iv_home_like.setImageResource(R.mipmap.icon_home_like);
                    }
                    user.setLike_count(watcheruser.getLike_count());
                    user.setIs_like(watcheruser.getIs_like());
                    // The notified state is copied into user, which HomeLike updates on success,
                    // so later clicks read the current like state.
                    rl_home_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (user.getIs_like() == 0){
                                HomeLike(user.getId(),"1");
                            }
                            if (user.getIs_like() == 1){
                                HomeLike(user.getId(),"0");
                            }
                        }
                    });
                }
            }
        };
        // Each onCreateView registers a watcher, and onDestroyView removes it.
        MainImgChangeHelper.newInstance().addWatcher(watcher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this view's watcher so a destroyed view is no longer updated.
        MainImgChangeHelper.newInstance().removeWatcher(watcher);
    }

    //主页点赞（喜欢）
    public void HomeLike(String like_member_id,final String status_like) {
        String url = Constant.HTTPURL + "member/likeMemberAvatar";
        Log.i("主页点赞status_like",status_like);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token",Constant.user.getToken());
        params.addBodyParameter("like_member_id",like_member_id);
        params.addBodyParameter("status",status_like);
        // The dialog blocks further taps until a callback dismisses it.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context.getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                String rsString = responseInfo.result;
                Log.i("主页点赞", getRequestUrl());
                Log.i("主页点赞", rsString);
                try {
                    JSONObject jsonObject = new JSONObject(rsString);
                    // A reply without a "status" key throws JSONException and lands in the catch
                    // below, leaving the display unchanged.
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        if("0".equals(status_like)){
                            iv_home_like.setImageResource(R.mipmap.icon_home_unlike);
                            // The new count comes from the on-screen text, which must parse as an
                            // integer. For example, "5" after an unlike becomes "4" and is copied
                            // into user.
                            tv_home_like.setText(""+ (Integer.valueOf(tv_home_like.getText().toString().trim())-1));
                            user.setLike_count(tv_home_like.getText().toString().trim());
                            user.setIs_like(0);
                        }
                        if("1".equals(status_like)){
                            iv_home_like.setImageResource(R.mipmap.icon_home_like);
                            tv_home_like.setText(""+ (Integer.valueOf(tv_home_like.getText().toString().trim())+1));
                            user.setLike_count(tv_home_like.getText().toString().trim());
                            user.setIs_like(1);
                        }

                    }else {
                        // On a non-ok status the server's message is read from data.ErrMsg and
                        // shown as a toast.
                        JSONObject json = jsonObject.getJSONObject("data");
                        Toast.makeText(context.getApplicationContext(), json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the top of onSuccess, so this check
                    // normally finds it closed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
