/*
 * Shows a paged list of users tied to the signed-in member, with the kind of list chosen by the
 * type extra. onCreate sets the title from type and requests page 0 behind a loading dialog.
 * loadDataFromUrl posts each page and, on success, appends parsed User objects to usersList, which
 * FriendsAdapter displays, then advances currPage. Pull-to-refresh restarts at page 0, and
 * load-more keeps requesting currPage until it reaches the server's pageCount.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.FriendsAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xlistView;
	private ImageView back_img;
	private TextView tilte_bar_tv;
	
	private Dialog dialog;
	private Context context;
	private FriendsAdapter adapter;
	
	private String type;
	/**
	 * Index of the next page to request; it starts at 0 and rises by one after each page is
	 * parsed.
	 */
	private int currPage=0;
	/**
	 * Page count the server reports in pageCount; it stays 0 until the first successful response.
	 */
	private int pageSize;
	private List<User> usersList;
	private User user;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=this;
		
		dialog=DialogUtil.createLoadingDialog(context,"正在加载数据...");

		xlistView.setPullLoadEnable(true);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		
		if(type.equals("1")){
			tilte_bar_tv.setText("粉丝");
		}else if(type.equals("3")){
			tilte_bar_tv.setText("好友");
		}else{
			tilte_bar_tv.setText("关注");
		}
		
		dialog.show();
		loadDataFromUrl(String.valueOf(currPage), type);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_freands;
	}

	@Override
	protected void findByid() {
		back_img=(ImageView) findViewById(R.id.frends_title_back);
		tilte_bar_tv=(TextView) findViewById(R.id.frends_title);
		xlistView=(XListView) findViewById(R.id.frends_list);
	}

	@Override
	protected void setListener() {
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void getData() {
		Intent in=getIntent();
		Bundle b=in.getExtras();
		user=(User) b.getSerializable("user");
		type=b.getString("type");
	}
	
	/**
	 * Posts one page request, where page is the zero-based index as a string; the member id and
	 * token come from the global Constant.user, which must already be set.
	 */
	private void loadDataFromUrl(final String page,final String type) {
		// Created lazily so that the adapter and every later page share one list instance.
		if(usersList==null){
			usersList=new ArrayList<User>();
		}
		String url=Constant.HTTPURL+"Member/userList";
		RequestParams params=new RequestParams();
		params.addBodyParameter("p", page);
		params.addBodyParameter("type",type);
		params.addBodyParameter("member_id",Constant.user.getId());
		params.addBodyParameter("token",Constant.user.getToken());
		
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				// The dialog may already be dismissed, since refresh and load-more requests never
				// show it.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败",Toast.LENGTH_LONG).show();
				onLoad();
			}

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("消息输出的结果是："+info.result);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(info.result);
					String status = object.getString("status");
					// An error reply carries a JSON object string in data whose ErrMsg picks
					// between the empty-list dialog and a toast; the list and currPage stay
					// unchanged.
					if ("error".equals(status)) {
						onLoad();
						String data = object.getString("data");
						JSONObject jsondata = new JSONObject(data);
						String showtext;
						if(type.equals("1")){
							showtext = "暂无粉丝";
						}else if(type.equals("3")){
							showtext = "暂无好友";
						}else{
							showtext = "暂无关注";
						}
						// Only this exact message counts as an empty list; confirming the dialog
						// opens MainActivity and closes this screen.
						if ("暂无数据".equals(jsondata.getString("ErrMsg"))) {
							DialogUtil.showNormalDialog(context, "",
									showtext,"确定",
									new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
											Intent in = new Intent(
													context, MainActivity.class);
											startActivity(in);
											finish();
										}
									});
						} else {
							Toast.makeText(getApplicationContext(), jsondata.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
						}
						return;
					}
					pageSize=object.getInt("pageCount");
					JSONArray jsonarray=object.getJSONArray("data");
					// Page 0 means a first load or a refresh, so older rows are dropped before new
					// ones are appended; removeAll with the list itself empties it.
					if("0".equals(page)){
						usersList.removeAll(usersList);
					}
					for (int i = 0; i < jsonarray.length(); i++) {
						User user=new User();
						JSONObject jsonObject=jsonarray.getJSONObject(i);
						user.setId(jsonObject.getString("himId"));
						user.setNickname(jsonObject.getString("nickname"));
						user.setHeaderpic(jsonObject.getString("headerpic"));
						user.setSex(jsonObject.getString("sex"));
						user.setSexName(jsonObject.getString("sexName"));
						// age arrives as a JSON number and is stored as text, so 25 becomes "25".
						user.setAge(String.valueOf(jsonObject.getInt("age")));
						user.setUserJobsName(jsonObject.getString("userJobsName"));
						user.setUserStatusName(jsonObject.getString("userStatusName"));
						user.setUserStyleName(jsonObject.getString("userStyleName"));
						
						usersList.add(user);
					}
					// The adapter is bound once; later pages only notify it, because it holds the
					// same usersList.
					if(adapter==null){
						adapter=new FriendsAdapter(context, usersList);
						xlistView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					
					onLoad();
					// Incremented only after a full parse, so a failed or error reply leaves the
					// same page to retry.
					currPage++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to 0 makes the success handler clear the list before it refills it.
		currPage=0;
		loadDataFromUrl(String.valueOf(currPage), type);
	}

	/*
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// With pageCount 3, loading pages 0, 1 and 2 brings currPage to 3, so the next pull
		// reports no more data and only stops the footer animation.
		if(currPage==pageSize){
			Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			loadDataFromUrl(String.valueOf(currPage), type);
			System.out.println("当前页="+currPage);
		}
	}
	
	/*
	 * 让xlistview停止刷新和加载
	 */
	private void onLoad() {
		// Stops both indicators, since the caller doesn't know whether a refresh or a load-more
		// started the request.
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
		xlistView.setRefreshTime("刚刚");
	}

}
