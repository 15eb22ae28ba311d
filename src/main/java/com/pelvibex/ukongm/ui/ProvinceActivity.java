/*
 * Fetches the region list from the server, lets the user check one province and hands the choice
 * back to the calling activity. onCreate starts LoadData, which shows a loading dialog and posts
 * the member's id and token. LoadData then appends each parsed entry to dataList, binds or
 * refreshes the adapter and checks the rows whose ischeck flag is "1". XListView positions run one
 * ahead of dataList indices, so setListSeliction adds one and goBack subtracts one. Both the back
 * icon and the system back key go through goBack, which returns the pick under the key "provice"
 * with result code 7.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.ProviceAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Provice;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends BaseActivity{
	
	private XListView listview;
	private List<Provice> dataList;
	private ProviceAdapter adapter;
	private ImageView img_back;
	private Dialog dialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		// Pull-to-refresh and load-more are switched off, so the list is filled only by the
		// LoadData call below. listview must already be bound by the time super.onCreate returns,
		// or this line throws.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		LoadData();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_province;
	}

	@Override
	protected void findByid() {
		listview = (XListView)findViewById(R.id.provice_list);
		img_back = (ImageView)findViewById(R.id.provice_back);
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	// returns the checked province (or an empty one) to the caller
	private void goBack(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		int i = listview.getCheckedItemPosition();
		// -1 means no row is checked; otherwise a checked position of 3, for example, maps to
		// dataList.get(2).
		if(i == -1){
			bundle.putSerializable("provice", new Provice());
		}else{
			bundle.putSerializable("provice", dataList.get(i-1));
		}
		intent.putExtras(bundle);
		
		// The caller must match result code 7 to read the "provice" extra.
		setResult(7, intent);
		finish();
	}

	@Override
	protected void getData() {
		
	}
	private void setListSeliction(){
		for(int i=0; i< dataList.size(); i++){
			// Only the exact string "1" checks a row and every other value unchecks it; a null
			// flag throws NullPointerException.
			if(dataList.get(i).getIscheck().equals("1")){
				listview.setItemChecked(i + 1, true);
			}else{
				listview.setItemChecked(i + 1, false);
			}
		}
	}
	private void LoadData(){
		if(dataList == null){
			dataList = new ArrayList<Provice>();
		}
		HttpUtils  httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		String url = Constant.HTTPURL+"Member/regionList";
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// Shows the failure message supplied by the HTTP library rather than a fixed text.
				Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String res = arg0.result;
				System.out.println("请求省份结果"+arg0.result);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(res);
					String status = jsonObject.getString("status");
					if("ok".equals(status)){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for(int i=0; i<jsonArray.length(); i++){
							dataList.add(BeansUtil.getProvice(jsonArray.getString(i)));
						}
						
					}else{
						Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
					}
					// Runs for both "ok" and error statuses, so the list is bound even when
					// nothing was added; the adapter is created once, and later loads only notify
					// it.
					if(adapter == null){
						adapter = new ProviceAdapter(context, dataList);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					setListSeliction();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "请求数据出错", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		// goBack sets the result before finishing; finishing first would drop it
		goBack();
	}
}
