/*
 * Loads pages of member profiles from the server's Member/index endpoint and shows them as cards
 * in a ViewPager kept in step with a Gallery thumbnail strip. onCreateView works out a sex filter
 * from two stored preferences and requests page 0. A successful response fills userlist, and
 * resetViews then creates or refreshes both adapters, advances currPage and wires listeners, so
 * selecting the last card requests the next page until currPage reaches PageSize. onResume reloads
 * when the preferences change or, for type 0, when a stored background flag is set, and
 * onHiddenChanged reloads type 1 whenever the fragment is shown again. getViewPagerView builds one
 * card with a like button backed by HomeLike and registers a watcher with MainImgChangeHelper so
 * like changes made elsewhere reach the card; onDestroy unregisters those watchers.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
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
import com.pelvibex.ukongm.adapter.MyVpAdapterHome;
import com.pelvibex.ukongm.adapter.MyVpAdapterTwo;
import com.pelvibex.ukongm.adapter.PictureAdapter;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.fragment.effect.ZoomOutPageTransformer;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.MainImgChangeHelper;
import com.pelvibex.ukongm.myinterface.UserChangrWatcherInterface;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * 
 * 使用此 Fragment 的工厂方法
 * {@link SquareItemFragment#newInstance} 创建此 Fragment 的实例.
 */
@SuppressLint("NewApi")
public class SquareItemFragment extends Fragment{
    /**
     * newInstance stores the same type string under both keys, and onCreate reads back only
     * ARG_PARAM1.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

	private static int REFRUSH=9;

    /**
     * Sent as the "type" request parameter and parsed with Integer.valueOf in onResume and
     * onHiddenChanged, so it must be an integer string; "0" enables the background reload in
     * onResume and "1" enables the reload on becoming visible.
     */
    private String StoreType;

    /**
     * Taken from the inflated layout in onCreateView and used for dialogs, bitmaps and toasts; it
     * is null until onCreateView has run.
     */
    private Context context ;
    // Card watchers registered with MainImgChangeHelper, removed in onDestroy.
    private final List<UserChangrWatcherInterface> watchers = new ArrayList<>();
    /**
     * Main card pager; the listeners set in resetViews keep it and the gallery on the same index.
     */
    private ViewPager headPic_vp;
    private TextView tv_job;

    //记住选择
    private boolean manChoice;
    private boolean femalChoice;

    /**
     * Value of the "s" request parameter: "0" when both or neither box is selected, "1" for men
     * only, "2" for women only.
     */
    private String SexChoice;

    /**
     * When null, resetViews creates a new pager adapter; setting it to null before a load forces a
     * fresh adapter instead of a notify.
     */
    private MyVpAdapterHome adapterHome;

    private PictureAdapter adapter;

    private Gallery gallery;

    private MyVpAdapterTwo vpadapter;

    /**
     * Shared backing list for both adapters, created lazily in LoadDataFormUrl, cleared when page
     * "0" arrives and appended to for later pages.
     */
    private List<User> userlist;//用户实体类
    private List<View> viewlist;
    private List<String> mData = new ArrayList<String>();//滚动图片条资源列表

    /**
     * Copy of the stored "isComeByBackground" flag, checked only when StoreType is 0.
     */
    private boolean isComeByBackground;
    /**
     * Number of pages loaded since the last reset, which is also the next page to request;
     * resetViews increments it after each successful load, so after page 0 arrives it is 1.
     */
    private int currPage=0;
    /**
     * Total page count from "pageCount" in the last ok response; onPageSelected stops paging once
     * currPage equals it.
     */
    private int PageSize=0;
    /**
     * True while a list request is in flight; LoadDataFormUrl does nothing while it is set, so
     * overlapping calls are dropped rather than queued.
     */
    Boolean isLoad=false;
    /**
     * Loading dialog used by HomeLike; LoadDataFormUrl shows its own local dialog instead.
     */
    private Dialog dialog;
    /**
     * Last pager position selected; resetViews uses it to move onto the first new card after a
     * page is appended.
     */
    private int currentItem;
    /**
     * The type string travels in the arguments bundle, so onCreate can still read it after the
     * system recreates the fragment.
     */
    public static SquareItemFragment newInstance(String Strotetype) {
    	SquareItemFragment fragment = new SquareItemFragment();
        Bundle args = new Bundle();
    	args.putString(ARG_PARAM1,Strotetype);
        args.putString(ARG_PARAM2, Strotetype);
        fragment.setArguments(args);
        return fragment;
    }

   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments StoreType stays null, and Integer.valueOf in onResume would then throw
        // NumberFormatException.
        if (getArguments() != null) {
        	 StoreType= getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View squareLayout = inflater.inflate(R.layout.squreitem, container, false);
        context = squareLayout.getContext();
        // Created once per view; HomeLike shows it before each like request and each callback
        // dismisses it.
        dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
        headPic_vp = (ViewPager) squareLayout.findViewById(R.id.squreitem_vp);
        gallery = (Gallery) squareLayout.findViewById(R.id.gallery);
        // The true argument asks the pager to draw its pages in reverse order while the zoom
        // transformer runs.
        headPic_vp.setPageTransformer(true, new ZoomOutPageTransformer());
        //记住选择
         manChoice = SharedPrefsUtil.getValue(getActivity().getApplicationContext(),"select_man",true);
         femalChoice = SharedPrefsUtil.getValue(getActivity().getApplicationContext(),"select_female",true);

        // Maps the two preferences to the filter code; for example men true and women false gives
        // "1", and both false falls back to "0" like both true.
        if(manChoice&&femalChoice){
            SexChoice = "0";
        }else if(manChoice&&!femalChoice){
            SexChoice = "1";
        }else if(!manChoice&&femalChoice){
            SexChoice = "2";
        }else{
            SexChoice = "0";
        }

        // Starting from page 0 makes the success callback clear userlist before adding the first
        // page.
        currPage=0;
        LoadDataFormUrl(String.valueOf(currPage));
        return squareLayout;
    }
    @Override
    public void onResume() {
        super.onResume();
        //记住选择
        boolean manChoice2 = SharedPrefsUtil.getValue(getActivity().getApplicationContext(),"select_man",true);
        boolean femalChoice2 = SharedPrefsUtil.getValue(getActivity().getApplicationContext(),"select_female",true);

        // Reloads only when either preference differs from the cached values; otherwise resuming
        // keeps the loaded pages and the current position.
        if(manChoice!=manChoice2||femalChoice2!=femalChoice){
            manChoice = manChoice2;
            femalChoice = femalChoice2;

            if(manChoice&&femalChoice){
                SexChoice = "0";
            }else if(manChoice&&!femalChoice){
                SexChoice = "1";
            }else if(!manChoice&&femalChoice){
                SexChoice = "2";
            }else{
                SexChoice = "0";
            }

            // Page "0" makes the callback clear the old list; if a load is already running this
            // call is skipped because isLoad is set.
            currPage=0;
            LoadDataFormUrl(String.valueOf(currPage));
            if (vpadapter != null) {
                vpadapter.notifyDataSetChanged();
            }
        }

        // Throws NumberFormatException if StoreType is not an integer string.
        if (Integer.valueOf(StoreType) == 0) {
            isComeByBackground = SharedPrefsUtil.getValue(context, "isComeByBackground", false);
            if (isComeByBackground) {
                currPage = 0;
                // Nulling both adapters makes resetViews attach new ones, and clearing the bitmap
                // memory cache makes card images load again.
                adapterHome = null;
                adapter = null;
                //清除缓存
                BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getActivity());
                bitmapUtils.clearMemoryCache();
                LoadDataFormUrl(String.valueOf(currPage));
                // The flag is cleared right after the reload starts, so one set flag causes one
                // reload.
                SharedPrefsUtil.putValue(context, "isComeByBackground", false);
            }
        }
    }
    //mViewPager当另一个fragment隐藏或显示的时候
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible and StoreType is 1; it resets paging,
        // adapters and the image cache just as onResume does for type 0.
        if(!hidden){
            if (Integer.valueOf(StoreType) == 1) {
                currPage = 0;
                adapterHome = null;
                adapter = null;
                //清除缓存
                BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getActivity());
                bitmapUtils.clearMemoryCache();
                LoadDataFormUrl(String.valueOf(currPage));
            }
        }
    }

    /**
     * 创建和刷新首页
     * */
    private void resetViews(){

        // The first load attaches a new adapter; later loads only notify it, because userlist is
        // the same list object changed in place.
        if (adapterHome == null) {
            Log.i("MyVpAdapterHome", "MyVpAdapterHome == null");
            adapterHome = new MyVpAdapterHome(getActivity(), userlist, StoreType);
            headPic_vp.setAdapter(adapterHome);
        } else {
            // 有数据更新时，需要调用notifyDataSetChanged()
            adapterHome.notifyDataSetChanged();
            // After a page is appended this moves one past the card that triggered the load; with
            // 10 cards, selecting card 9 loads more, and the pager then moves to card 10, the
            // first new one.
            if (currentItem > 0) {

                headPic_vp.setCurrentItem(currentItem + 1);

            }
        }

        if(adapter==null){
            adapter=new PictureAdapter(context,userlist);
            gallery.setAdapter(adapter);
        }else{
            // 有数据更新时，需要调用notifyDataSetChanged()
            adapter.notifyDataSetChanged();
        }

        // currPage is still 0 here only right after the first page loads, so both views go back to
        // their first item.
        if(currPage==0){
     	headPic_vp.setCurrentItem(0);
     	gallery.setSelection(0);
        }


        // Advanced only after a successful ok response, so failed or rejected requests repeat the
        // same page next time.
        currPage++;
        // Set again on every refresh; setOnPageChangeListener replaces the previous listener
        // rather than adding another.
        headPic_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the position for resetViews and moves the gallery to the same index.
                currentItem = position;
                gallery.setSelection(position);
                // Reaching the last card asks for the next page; with pageCount 3, after three
                // successful loads currPage is 3, so a toast is shown instead of another request.
                if(position == (userlist.size()-1)){

                    //加载更多数据
                    if(currPage==PageSize){
                        ToastUtil.showShortToast(getActivity().getApplicationContext(),"没有更多数据了");
                    }else{
                        LoadDataFormUrl(String.valueOf(currPage));
                    }

                }
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Highlights the chosen thumbnail through the adapter and moves the pager to the
                // same index.
                adapter.setSelectItem(position);
                headPic_vp.setCurrentItem(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * 主页点赞
     * @param status_like
     */
    public void HomeLike(final String like_member_id,final String status_like, final ImageView iv_home_like, final TextView tv_home_like, final User user){
        // Sends a like ("1") or unlike ("0") for like_member_id as the current user; on an ok
        // reply it swaps the icon, moves the shown count by one and writes count and flag into
        // user so the next click toggles the other way. Needs Constant.user set and dialog created
        // by onCreateView.
        String url = Constant.HTTPURL+"member/likeMemberAvatar";
        Log.i("主页点赞status_like",status_like);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("like_member_id", like_member_id);
        params.addBodyParameter("status", status_like);

        // Shown before sending; each callback dismisses it only if it is still showing.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {

                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Toast.makeText(getActivity().getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        String rsString = responseInfo.result;

                        // getRequestUrl comes from the library callback and is used here only for
                        // logging.
                        String requestUrl = getRequestUrl();
                        Log.i("主页点赞", requestUrl);

                        Log.i("主页点赞", rsString);
                        try {
                            JSONObject jsonObject = new JSONObject(rsString);
                            String status = jsonObject.getString("status");

                            if(("ok").equals(status)){
                                if(("0").equals(status_like)){
                                    iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
                                    // The new count is read back from the TextView text, so the
                                    // text must be an integer string; "12" with status "0" becomes
                                    // "11", and a non-numeric text throws NumberFormatException,
                                    // which the JSONException catch does not handle.
                                    tv_home_like.setText(""+(Integer.valueOf(tv_home_like.getText().toString().trim())-1));
                                    user.setLike_count(tv_home_like.getText().toString().trim());
                                    user.setIs_like(0);
                                }
                                if(("1").equals(status_like)){
                                    iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));
                                    tv_home_like.setText(""+(Integer.valueOf(tv_home_like.getText().toString().trim())+1));
                                    user.setLike_count(tv_home_like.getText().toString().trim());
                                    user.setIs_like(1);
                                }
                            }else{
                                // On a non-ok status the server message is read from data.ErrMsg
                                // and shown as a toast.
                                JSONObject json = jsonObject.getJSONObject("data");
                                Toast.makeText(context.getApplicationContext(), json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }
                });

    }


    //从首页获取数据
    private void LoadDataFormUrl(final String currPage){

        // Calls made while a request is in flight return without any effect.
        if(!isLoad){
            if(userlist==null){
                userlist=new ArrayList<User>();
            }
            if(viewlist==null){
                viewlist=new ArrayList<View>();
            }
            String url=Constant.HTTPURL+ "Member/index";

            RequestParams params=new RequestParams();

            params.addBodyParameter("type",StoreType);//0惜爱首页
//			1珍藏首页
            params.addBodyParameter("p", currPage);//第几页
            //设置默认性别0，都选择
            params.addBodyParameter("s", SexChoice);
            params.addBodyParameter("member_id", Constant.user.getId());
            params.addBodyParameter("token", Constant.user.getToken());

            Log.i("首页信息",StoreType+","+SexChoice+","+Constant.user.getId()+",");

            // Local dialog shadowing the field, so each list request shows and dismisses its own
            // instance.
            final Dialog dialog = DialogUtil.createLoadingDialog(context,"正在加载数据...",true);
            dialog.show();
            // Set before sending; both callbacks reset it so the next page can be requested.
            isLoad=true;

            HttpUtils httpUtils=new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // currPage is left unchanged on failure, so a retry asks for the same page
                    // again.
                    isLoad=false;
                    Toast.makeText(getActivity().getApplicationContext(),"网络获取失败",Toast.LENGTH_LONG).show();
                }


                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("首页信息", responseInfo.result);

                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                    isLoad=false;
                    String rsString = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(rsString);
                        String status = jsonObject.getString("status");
                        if(("ok").equals(status)){
                            // Stored for the end-of-list check in onPageSelected.
                            PageSize = jsonObject.getInt("pageCount");
                            //是否被收藏
                            String meIsStore = jsonObject.getString("meIsStore");
                            if("1".equals(meIsStore)){
                                Constant.isStore=true;
                            }else{
                                Constant.isStore=false;
                            }

                            JSONArray array=jsonObject.getJSONArray("data");

                            // The list is cleared only once a successful first-page reply arrives,
                            // so the old cards stay visible while the request runs.
                            if("0".equals(currPage)){
                                userlist.clear();
                            }

                            // Each element is converted from its string form by BeansUtil.getUser2
                            // and appended in server order.
                            for(int i=0;i<array.length();i++){
                                String string = array.getString(i);
                                User u = BeansUtil.getUser2(string);
                                userlist.add(u);
                            }
                            resetViews();
                        }else{
                            String msg = jsonObject.getJSONObject("data").getString("ErrMsg");
                            // The exact "暂无数据" message gets a confirm dialog; any other error
                            // message only gives a short toast.
                            if ("暂无数据".equals(msg)) {
                                DialogUtil.showNormalDialog(getActivity(), "", "暂无数据", "确认", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                            } else {
                                Toast.makeText(context.getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    /**
     * Builds one card for a user: fills the text fields, hides the chat button on the user's own
     * card, sizes the image from the screen width, wires the like button and registers a watcher.
     * Each call adds one more watcher, and watchers are removed only in onDestroy.
     */
    private View getViewPagerView(final User user) {
        final View view = getActivity().getLayoutInflater().inflate(
                R.layout.viewpager_item, null);
        //姓名
        TextView tv  = (TextView) view.findViewById(R.id.vp_name);
        tv.setText(user.getNickname());
        //年龄
        TextView age  = (TextView) view.findViewById(R.id.vp_age);
        age.setText(user.getAge());
        //签名
        TextView biaoqian  = (TextView) view.findViewById(R.id.vp_qianming);
        biaoqian.setText(user.getUserStyleName());
        //珍藏或者邀约
        final ImageView yaoyue = (ImageView) view.findViewById(R.id.vp_pin_or_yao);
        TextView animate_tv =  (TextView) view.findViewById(R.id.vp_animate);
        animate_tv.setText(user.getAnimate());
        //工作
        tv_job = (TextView) view.findViewById(R.id.user_job);
        tv_job.setText(user.getUserJobsName());

        // On the user's own card the chat button is made INVISIBLE, which keeps its layout space,
        // and is not clickable.
        if(user.getId().equals(Constant.user.getId())){
            yaoyue.setVisibility(View.INVISIBLE);
            yaoyue.setClickable(false);
        }else{
            yaoyue.setVisibility(View.VISIBLE);
            yaoyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // TalkingActivity receives StoreType as "flag" and the serialized user.
                    Intent in = new Intent(getActivity(),TalkingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", StoreType);
                    bundle.putSerializable("user", user);
                    in.putExtras(bundle);
                    getActivity().startActivity(in);
                }

            });
        }
        //性别
        ImageView sex = (ImageView) view.findViewById(R.id.vp_sex);
        // Sex "1" shows the male icon; any other value shows the female icon.
        if(user.getSex().equals("1")){
            sex.setImageResource(R.drawable.icon_male_vp);
        }else{
            sex.setImageResource(R.drawable.icon_female_vp);
        }
        //图像
        RoundAngleImageView img = (RoundAngleImageView) view.findViewById(R.id.vp_img);
        //获取图片键宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int height = dm.heightPixels;

        int v_height = img.getHeight();
        ViewGroup.LayoutParams para;
        para = img.getLayoutParams();
        // The height is five sixths of the screen width and the width is seven sixths of that
        // height, truncated at each integer division; a 1080-pixel screen gives height 900 and
        // width 150*7 = 1050.
        para.height = screenWidth / 6 * 5;
        para.width = (screenWidth / 6 * 5 )/6*7;
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        BitmapUtils  bitmapUtils = new BitmapUtils (context);
        bitmapUtils.display(img, user.getHeaderpic());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {

                // The user's own profile opens UserInfoActivity and other profiles open
                // UserInfoTwoActivity, both with request code 10001.
                if (user.getId().equals(Constant.user.getId())) {
                    Intent in = new Intent(getActivity(), UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    in.putExtras(bundle);
                    startActivityForResult(in, 10001);
                } else {
                    Intent in = new Intent(getActivity(), UserInfoTwoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    in.putExtras(bundle);
                    startActivityForResult(in, 10001);
                }

                }
            });

        /**
         * 点赞功能
         */
        final RelativeLayout rl_home_like = (RelativeLayout) view.findViewById(R.id.rl_home_like);
        final ImageView iv_home_like = (ImageView) view.findViewById(R.id.iv_home_like);
        final TextView tv_home_like = (TextView) view.findViewById(R.id.tv_home_like);
        //点赞数
        if("0".equals(user.getLike_count())){
            tv_home_like.setText("0");
        }else{
            tv_home_like.setText(user.getLike_count());
        }
        //点赞状态更改
        if(user.getIs_like() == 0){
            iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
        }
        if(user.getIs_like() == 1){
            iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));
        }

        rl_home_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate ifs cannot both fire on one click, because HomeLike changes is_like
                // only later in its network callback.
                if(user.getIs_like() == 0){
                    HomeLike(user.getId(), "1", iv_home_like, tv_home_like, user);
                }
                if(user.getIs_like() == 1){
                    HomeLike(user.getId(), "0", iv_home_like, tv_home_like, user);
                }
            }
        });
        //注册观察者
        UserChangrWatcherInterface watcher = new UserChangrWatcherInterface() {
            // Called by MainImgChangeHelper with a changed user; for a matching id it refreshes
            // this card's count and icon, copies the state into the card's user and sets the click
            // handler again.
            @Override
            public void update(final User watcheruser) {
                //需要判断相等才执行
                //判断是否是同一个对象
                if(watcheruser.getId().equals(user.getId())){

                    //点赞
                    final RelativeLayout rl_home_like = (RelativeLayout) view.findViewById(R.id.rl_home_like);
                    final ImageView iv_home_like = (ImageView) view.findViewById(R.id.iv_home_like);
                    final TextView tv_home_like = (TextView) view.findViewById(R.id.tv_home_like);
                    //点赞数
                    if("0".equals(watcheruser.getLike_count())){
                        tv_home_like.setText("0");
                    }else{
                        tv_home_like.setText(watcheruser.getLike_count());
                    }
                    //点赞状态更改
                    if(watcheruser.getIs_like() == 0){
                        iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
                    }
                    if(watcheruser.getIs_like() == 1){
                        iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));
                    }

                    user.setLike_count(watcheruser.getLike_count());
                    user.setIs_like(watcheruser.getIs_like());
                    rl_home_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The notified state is copied into user, which HomeLike updates on
                            // success, so later clicks read the current like state.
                            if(user.getIs_like() == 0){
                                HomeLike(user.getId(), "1", iv_home_like, tv_home_like, user);
                            }
                            if(user.getIs_like() == 1){
                                HomeLike(user.getId(), "0", iv_home_like, tv_home_like, user);
                            }
                        }
                    });

                }
            }

        };

        //注册观察者
        watchers.add(watcher);
        MainImgChangeHelper.newInstance().addWatcher(watcher);
        return view;
}

    @Override
    public void onDestroy() {
        // Unregisters each watcher added by getViewPagerView before the fragment goes away, so
        // that later updates are no longer delivered to it.
        for (UserChangrWatcherInterface w : watchers) {
            MainImgChangeHelper.newInstance().removeWatcher(w);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the profile screens opened with request code 10001 are only passed on to
        // the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
