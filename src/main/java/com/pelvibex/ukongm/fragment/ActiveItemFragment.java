/*
 * Shows a pull-to-refresh, paged list of active items fetched by POST for one type string given at
 * creation. onCreateView and onRefresh start from page 0, onLoadMore asks for the page held in
 * currPage, and the getData callback appends parsed items to the list the adapter shares, then
 * advances currPage. The page count from each reply, kept in pageSize, tells onLoadMore when to
 * stop.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.ActiveItemAdapter;
import com.pelvibex.ukongm.bean.ActiveItem;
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
 * 活动界面的适配
 */
@SuppressLint("NewApi")
public class ActiveItemFragment extends Fragment implements XListView.IXListViewListener {
	private static final String ARG_PARAM1 = "param1";
	private XListView mListView;
	private List<ActiveItem> list;
	/**
	 * Per instance, so each fragment pages through its own list. onCreateView and
	 * onRefresh reset it to 0.
	 */
	private int currPage = 0;
	/**
	 * Total page count from the last parsed reply's pageCount; it stays 0 until a reply arrives,
	 * and onLoadMore compares currPage against it.
	 */
	private int pageSize;
	private ActiveItemAdapter mAdapter;
	private Dialog dialog;
	/**
	 * Sent as the type body parameter on every request; set in onCreate from the argument
	 * newInstance stored, and null when no arguments were given.
	 */
	private String type;
	
	public static ActiveItemFragment newInstance(String param1) {
		ActiveItemFragment fragment = new ActiveItemFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inviteallLayout = inflater.inflate(R.layout.active_item,container, false);
		dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
		mListView = (XListView) inviteallLayout.findViewById(R.id.leon_xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// When the view is rebuilt while this instance and its adapter survive, the new list view
		// gets the existing adapter before the reload clears its rows.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		}
		currPage = 0;
		dialog.show();
		getData(String.valueOf(currPage));
		return inviteallLayout;
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	/**
	 * 获取活动列表
	 */
	private void getData(String page) {
	
		if (list == null) {
			list = new ArrayList<ActiveItem>();
		}
		// Page 0 means a fresh load, so old rows are removed and the adapter is told at once,
		// before the reply arrives; later pages append to the list.
		if (currPage == 0) {
			list.removeAll(list);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		String url = Constant.HTTPURL + "Active/index";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("p",page);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> info) {
				String res = info.result;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(res);
					// Read before the status check, so a reply without pageCount throws
					// JSONException and none of its data is used.
					pageSize = jsonObject.getInt("pageCount");//总的页码数
					String status = jsonObject.getString("status");
					if ("ok".equals(status)) {
						// getString turns an array into its text, so this matches only when data
						// is exactly this string; then nothing is added and currPage does not
						// move.
						if ("暂无数据".equals(jsonObject.getString("data"))) {
							onLoad();
						} else {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(BeansUtil.getActiveItem(jsonArray.getString(i)));
							}
							if (mAdapter == null) {
								mAdapter = new ActiveItemAdapter(getActivity(), list);
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							onLoad();
							// Advanced only after items were added, so a failed or empty reply
							// leaves currPage on the same page for the next attempt.
							currPage++;
						}
					}
					
				} catch (JSONException e) {
						e.printStackTrace();	
					}
			}

			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		currPage = 0;
		getData(String.valueOf(currPage));
		onLoad();
	}
	
	@Override
	public void onLoadMore() {
		// Requests count pages from 0, so with a pageCount of 3, after pages 0, 1 and 2 load
		// currPage is 3, equal to pageSize, and no request is sent.
		if(currPage==pageSize){
			Toast.makeText(getActivity().getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			getData(String.valueOf(currPage));
			onLoad();
		}
	}
	
	/**
	 * Not a Fragment callback; when called for a first back press (repeat count 0) it finishes the
	 * host activity, and it returns false in every case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getActivity().finish();
		}
		return false;
	}
}
