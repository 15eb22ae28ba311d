/*
 * Loads the current user's store list and turns it into a tabbed pager, with one tab and one child
 * fragment per store. A loading dialog is shown, the user's id and token are posted to the store
 * endpoint, and an "ok" reply fills two parallel lists of ids and titles before initView builds
 * the tabs. An "error" reply shows the server's message in a toast, and a network failure shows a
 * generic toast. The two lists live as fields and are cleared before each refill, so they stay
 * index-aligned across repeated loads.
 */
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
 * 类描述：新品尝鲜
 */
public class NewFoodFragment extends Fragment {
	private ViewPager vp;
	private TabLayout tabLayout;
	private List<Fragment> fragments;
	/**
	 * ids and strings are parallel: index i in each describes the same store, and initView indexes
	 * both with one counter.
	 */
	private List<String> strings, ids;
	private Dialog dialog;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;

	public NewFoodFragment() {
		// Required empty public constructor
	}

	/**
	 * Both values go into the argument bundle so they survive the fragment being recreated, and
	 * onCreate reads them back from there.
	 */
	public static NewFoodFragment newInstance(String param1, String param2) {
		NewFoodFragment fragment = new NewFoodFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_new_food, container, false);
        vp = (ViewPager) view.findViewById(R.id.vp);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // The dialog must exist before loadeForuUrl runs, because that method shows it straight
        // away.
        dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
        loadeForuUrl();
        return view;
	}

    //从网络中获取id和title
    private void loadeForuUrl() {
        dialog.show();
        // Created only on the first call, so a later reload reuses the same list objects.
        if (ids == null){
            ids = new ArrayList<String>();
        }
        if (strings == null){
            strings = new ArrayList<String>();
        }
        String url = Constant.HTTPURL + "store/getStores";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // The reply can arrive after the fragment has detached, when getActivity()
                        // returns null, so the toast is skipped in that case.
                        if (getActivity() != null) {
                            ToastUtil.showShortToast(getActivity().getApplicationContext(), "网络不太好");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("bookBorrow", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if ("ok".equals(status)) {
                                // Both lists are cleared together before refilling, so an earlier
                                // load can't leave extra or mismatched entries.
                                ids.clear();
                                strings.clear();
                                JSONArray data = object.getJSONArray("data");
                                for (int i=0;i<data.length();i++) {
                                    ids.add(data.getJSONObject(i).getString("id"));
                                    strings.add(data.getJSONObject(i).getString("title"));
                                }
                                initView();
                            } else if ("error".equals(status)) {
                                //参数无效或其他错误
                                JSONObject data = object.getJSONObject("data");
                                // Error replies carry their message in data.ErrMsg, not at the top
                                // level.
                                String errormsg = data.getString("ErrMsg");
                                if (getActivity() != null) {
                                    ToastUtil.showShortToast(getActivity().getApplicationContext(), errormsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void initView() {
		fragments = new ArrayList<>();
		fragments.clear();

		tabLayout.removeAllTabs();
        // An empty store list leaves the tabs cleared and no adapter set on the pager.
        if (ids.size() == 0 || strings.size() == 0){
            return;
        }
        // Four or more stores make the tab strip scroll, and fewer keep the default tab mode.
        if (ids.size() >= 4){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
		for (int i = 0; i < ids.size(); i++) {
			tabLayout.addTab(tabLayout.newTab().setText(strings.get(i)));
			// Only index 1 gets a FoodTwoFragment, and every other index gets a FoodFragment; for
			// three stores the pages are Food, FoodTwo, Food.
			switch (i) {
				case 0:
					fragments.add(FoodFragment.newInstance(ids.get(i), ""));
					break;
				case 1:
					fragments.add(FoodTwoFragment.newInstance(ids.get(i), ""));
					break;
				default:
					fragments.add(FoodFragment.newInstance(ids.get(i), ""));
					break;
			}
		}
		// Keeps up to five pages on each side of the current one alive, so switching tabs doesn't
		// recreate those child fragments.
		vp.setOffscreenPageLimit(5);
		vp.setAdapter(new TucaoAdaper(getFragmentManager(), fragments, strings));
		// setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the tabs
		// added in the loop above.
		tabLayout.setupWithViewPager(vp);
	}
}
