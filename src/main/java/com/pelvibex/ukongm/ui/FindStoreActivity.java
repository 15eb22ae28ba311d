/*
 * Shows the member's stores in a pull-to-refresh XListView loaded from the member/findStores
 * endpoint. getData opens a loading dialog and starts at page 0, onRefresh starts again at page 0,
 * and onLoadMore requests again unless currPage equals pageSize. loadDataFromUrl shares list with
 * the adapter: page 0 empties it first, and each successful response appends the parsed StoreBean
 * rows and advances currPage. Every outcome ends in onLoad, which stops the list's indicators.
 * Tapping a row opens StroeActivity.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.StroeActivity;
import com.pelvibex.ukongm.adapter.FindStoreAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.StoreBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻找到的店铺最新的店铺
 * 
 */
public class FindStoreActivity extends BaseActivity implements XListView.IXListViewListener {
	/** 返回 */
	private ImageView iv_back;

	/** 店铺列表 */
	private XListView listView;

	/** 店铺列表 */
	private List<StoreBean> list;
	/**
	 * Created on the first successful response that has rows, then reused; it holds the same list
	 * object, so changes to list only need notifyDataSetChanged.
	 */
	private FindStoreAdapter mAdapter;
	/** 当前页码 */
	private static int currPage = 0;
	private static int pageSize;
	private Dialog dialog;

	@Override
	protected int getLayout() {

		return R.layout.activity_find_store;
	}

	@Override
	protected void findByid() {

		iv_back = (ImageView) findViewById(R.id.film_detail_back);

		listView = (XListView) findViewById(R.id.leon_xListView);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is turned on here; the load-more footer stays off.
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击某个条目
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Starts StroeActivity with no extras, so the tapped position is not passed on.
				Intent i = new Intent(FindStoreActivity.this, StroeActivity.class);
				FindStoreActivity.this.startActivity(i);
			}
		});

		listView.setXListViewListener(this);
	}

	@Override
	protected void getData() {

		// The dialog is built here rather than in onCreate, which is why the callbacks check it
		// for null before dismissing it.
		dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");

		dialog.show();

		currPage = 0;
		loadDataFromUrl(String.valueOf(currPage));

	}

	/**
	 * Called on every outcome so that whichever indicator is spinning, refresh or load-more,
	 * stops; the time label then reads 刚刚.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		currPage = 0;
		loadDataFromUrl(String.valueOf(currPage));
	}

	@Override
	public void onLoadMore() {
		// currPage and pageSize are static, so every instance of this activity shares them;
		// getData resets currPage for each opening.
		if (currPage == pageSize) {
			Toast.makeText(getApplication(), "没有更多数据", 0).show();
		} else {
			loadDataFromUrl(String.valueOf(currPage));
		}
	}

	/**
	 * 请求入口member/findStores
	 * 
	 * @param pageIndex 页码
	 */
	private void loadDataFromUrl(String pageIndex) {

		// list is created once and kept from then on, because the adapter is bound to this same
		// object.
		if (list == null) {
			list = new ArrayList<StoreBean>();
		}
		// Starting over clears the rows and notifies the adapter at once, so old stores disappear
		// before the new response arrives.
		if (currPage == 0) {
			list.removeAll(list);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		String url = Constant.HTTPURL + "member/findStores";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				// On failure the loading dialog and indicators are closed, and currPage is left as it is.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				onLoad();

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String res = info.result;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				try {
					JSONObject jsonObject = new JSONObject(res);
					String status = jsonObject.getString("status");

					// Any status other than "ok" leaves list and currPage unchanged and only stops
					// the indicators.
					if ("ok".equals(status)) {
						String dataStr = jsonObject.getString("data");
						// The server sends this literal string in place of an array when there are
						// no stores; for an array, getString returns JSON text, which never equals
						// it.
						if ("暂无数据".equals(dataStr)) {
							onLoad();
						} else {
							JSONArray jsonArray = jsonObject.getJSONArray("data");

							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {

								// Each element is turned back into a JSON string and mapped onto
								// StoreBean by Gson.
								StoreBean storeBean = gson.fromJson(jsonArray.get(i).toString(), StoreBean.class);

								list.add(storeBean);
							}
							if (mAdapter == null) {
								mAdapter = new FindStoreAdapter(FindStoreActivity.this, list);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}

							onLoad();
							// Advances only after rows were appended; e.g. a first load of 5
							// stores gives a list size of 5 and currPage 1.
							currPage++;
							Log.i("currPage", currPage + "");

						}
					} else {
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onLoad();
				}
			}
		});

	}
}
