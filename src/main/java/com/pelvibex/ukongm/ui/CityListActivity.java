/*
 * Lets the user pick a city from the list the server returns and hands the choice back to the
 * calling activity. getData shows a loading dialog and starts the first request, and a
 * pull-to-refresh repeats the same request without the dialog. Each successful response replaces
 * the contents of the shared list in place; the adapter is created once and notified afterwards.
 * Tapping a row returns its region id and name with result code 6 and closes the screen.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.CityListAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.CityBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listView;
	private ImageView iv_back;
	private List<CityBean> list;
	private Dialog dialog;
	private CityListAdapter mAdapter;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_city_list;
	}

	@Override
	protected void findByid() {
		// The current-location section of the shared layout is hidden on this screen.
		findViewById(R.id.current_part).setVisibility(View.GONE);
		iv_back = (ImageView) findViewById(R.id.back);
		listView = (XListView) findViewById(R.id.leon_xListView);
		listView.setPullRefreshEnable(true);
		// All cities arrive in one response, so only pull-to-refresh is enabled and onLoadMore
		// does nothing.
		listView.setPullLoadEnable(false);
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉头部，位置需减一
				Intent intent = new Intent();
				intent.putExtra("region_id", list.get(position - 1).getRegion_id());
				intent.putExtra("region_name", list.get(position - 1).getRegion_name());
				// The caller must check for result code 6 to read region_id and region_name from
				// the returned intent.
				setResult(6, intent);
				finish();
			};
		});
	}

	@Override
	protected void getData() {
		// The dialog is created here, before the first request, so that the first response can
		// dismiss it; later refreshes run without showing it.
		dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");
		dialog.show();
		loadDataFromUrl();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	

	@Override
	public void onRefresh() {
		loadDataFromUrl();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void loadDataFromUrl() {
		if (list == null) {
			list = new ArrayList<CityBean>();
		}
		String url = Constant.HTTPURL + "public/getCityLists";
		HttpUtils httpUtils = new HttpUtils();
		// The request carries no body parameters.
		final RequestParams params = new RequestParams();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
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
					if ("ok".equals(status)) {
						// The no-data marker leaves any earlier list on screen and only stops the
						// refresh indicator.
						if ("暂无数据".equals(jsonObject.getString("data"))) {
							onLoad();
						} else {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							Gson gson = new Gson();
							// The list is cleared just before refilling, so a refresh replaces
							// rather than appends. Gson converts each array element into a
							// CityBean, so three elements give three rows.
							list.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								CityBean cityBean = gson.fromJson(jsonArray.get(i).toString(), CityBean.class);
								list.add(cityBean);
							}
							// The adapter is created once; afterwards it holds the same list and
							// only needs a notify.
							if (mAdapter == null) {
								mAdapter = new CityListAdapter(CityListActivity.this, list);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							onLoad();
						}
					} else {
						onLoad();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Every outcome, including failure, parse errors and a non-ok status, calls
					// onLoad so the pull-to-refresh header does not stay spinning.
					onLoad();
				}
			}
		});
	}
}
