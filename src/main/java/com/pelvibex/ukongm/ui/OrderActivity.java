/*
 * Loads the signed-in member's orders from the server and shows them in a list. onCreate builds a
 * loading dialog, resets the static page counter and posts page 0 with the member's id and token.
 * The asynchronous callback parses the JSON reply, appends each entry to the shared orders list,
 * rebinds the list with a new OrderAdapter and advances currPage. The back icon finishes the
 * activity, and load-more only reports that nothing more is available.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.OrderAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.OrderBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private Context context;
	private ImageView iv_back;
	private ListView order_list;
	private List<OrderBean> orders;
	private static int pageSize;
	/**
	 * This is static, so the page counter outlives this activity; a new instance resets it to 0
	 * before its first load.
	 */
	private static int currPage = 0;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		currPage = 0;
		loadDataFromUrl(String.valueOf(currPage));
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_order;
	}

	@Override
	protected void findByid() {
		iv_back = (ImageView) findViewById(R.id.back);
		order_list = (ListView) findViewById(R.id.order_list);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
	}

	@Override
	protected void getData() {

	}
	/**
	 * Sends the page number as a string in a POST body; "0" is the only value that empties orders
	 * first, and any other page appends to what is already held.
	 */
	private void loadDataFromUrl(String page){
		if(orders == null){
			orders = new ArrayList<OrderBean>();
		}
		// the first page replaces everything loaded so far
		if("0".equals(page)){
			orders.removeAll(orders);
		}
		String url = Constant.HTTPURL + "/order/myOrder";
		RequestParams params = new RequestParams();
		params.addBodyParameter("page",page);
		// Requires Constant.user to be set, since its id and token are both read here; a null user
		// throws before any request is sent.
		params.addBodyParameter("member_id",Constant.user.getId());
		params.addBodyParameter("token",Constant.user.getToken());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The dialog is dismissed only when it is showing, so a failure with no visible
				// dialog just shows the toast.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
				
			}

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Log.i("TAG", arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String status = jsonObject.getString("status");
					// Any status other than "ok" shows a toast and returns, leaving orders, the
					// adapter and currPage unchanged; a reply without a "status" key throws
					// JSONException instead.
					if(!"ok".equals(status)){
						Toast.makeText(getApplicationContext(), "请求数据返回错误", Toast.LENGTH_SHORT).show();
						return;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Each array element is handed to BeansUtil.getOrder as a JSON string; for
					// example, a first page with 3 entries leaves orders with 3 items and currPage
					// at 1.
					for(int i=0; i< jsonArray.length(); i++){
						orders.add(BeansUtil.getOrder(jsonArray.getString(i)));
					}
					order_list.setAdapter(new OrderAdapter(OrderActivity.this, orders));
					currPage++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
		
	}

}
