package com.pelvibex.ukongm.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.TucaoAdaper;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TucaoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TucaoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> ids;
    private List<String> strings;
    private Dialog dialog;
    private String type_id="";

    public TucaoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TucaoFragment.
     */
    public static TucaoFragment newInstance(String param1, String param2) {
        TucaoFragment fragment = new TucaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tucao, container, false);
        tabLayout= (TabLayout) view.findViewById(R.id.tablayout);
        viewPager= (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages were built from ids in the same order, so position maps straight to an id.
                // initView sets type_id for the first page; this callback keeps it in step after that.
                type_id = ids.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dialog= DialogUtil.createLoadingDialog(getActivity(),"正在加载数据...",false);

        loadeForumType();
        return view;
    }

    /**
     * 获取二级分类
     */
    private void loadeForumType(){
        dialog.show();
        if(ids==null){
            ids=new ArrayList<>();
        }
        if(strings==null){
            strings=new ArrayList<>();
        }
        // The ids and strings lists are created once and refilled from each successful response. The single
        // reload path in onHiddenChanged runs only while strings is still empty, so a second call
        // does not stack duplicate tabs.
        String url= Constant.HTTPURL+"Forum/forumType";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("member_id",Constant.user.getId())
                .addParams("token",Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                        if(getActivity()!=null){
                            ToastUtil.showShortToast(getActivity().getApplicationContext(),"网络不太好");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Log.i("bookBorrow",response);
                        try {
                            JSONObject object=new JSONObject(response);
                            String status=object.getString("status");
                            if("ok".equals(status)){

                                JSONArray data=object.getJSONArray("data");
                                ids.clear();
                                strings.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    ids.add(data.getJSONObject(i).getString("id"));
                                    strings.add(data.getJSONObject(i).getString("name"));
                                }
                                initView();
                            }else if("error".equals(status)){
                                String errormsg=object.getJSONObject("data").getString("ErrMsg");
                                if(getActivity()!=null){
                                    ToastUtil.showShortToast(getActivity().getApplicationContext(),errormsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    private void initView() {
        // Tabs and pages are built only when the server returned at least one category. If it
        // returned none, strings stays empty, and the next time the fragment is shown it loads
        // again.
        if(ids.size()!=0&&strings.size()!=0){
            fragments=new ArrayList<>();
            // The globals are cleared and then refilled, so they mirror the latest load in the
            // same order as the tabs.
            Constant.tucao_ids.clear();
            Constant.tucao_types.clear();
            Constant.tucao_ids.addAll(ids);
            Constant.tucao_types.addAll(strings);
            for (int i = 0; i < strings.size(); i++) {
                // Tab i and page i both come from index i, which keeps title, page and category id
                // aligned.
                tabLayout.addTab(tabLayout.newTab().setText(strings.get(i)));
                fragments.add(TucaoItemFragment.newInstance(ids.get(i),""));
            }
            // ViewPager keeps this many pages on each side of the current one alive. Swiping back
            // within that range does not recreate a page or reload its list.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setAdapter(new TucaoAdaper(getChildFragmentManager(),fragments,strings));
            tabLayout.setupWithViewPager(viewPager);
            type_id=ids.get(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden&&strings.size()==0){
            loadeForumType();
        }
    }

    /**
     * This is the category id of the last selected tab, or "" before the categories have loaded.
     */
    public String getType_id() {
        return type_id;
    }

}
