/*
 * Runs a member search screen. The user types a name, may pick a sex filter, and presses the
 * keyboard's search action; the activity then posts both to the server and shows matching members
 * in a paged list with pull-to-refresh and load-more. At startup it fetches hot members and shows
 * each nickname as a tappable tag in a flow layout, and tapping a tag opens that member's profile.
 * The results list and the hot-tag layout take turns on screen: results show after a search, and
 * the tags come back when the text is cleared or cancel is pressed. Every search request reads the
 * shared fields content, sex and currPage, and currPage goes back to zero for a new search or a
 * refresh.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.SeachListAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.LoginEditText;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索人活动
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private CheckBox cb_all;
	private CheckBox cb_man;
	private CheckBox cb_wumen;
	/**
	 * Holds the sex checkbox that is currently selected, so CancleCheckBox can uncheck it when
	 * another one is chosen and the three boxes act as a single-choice group.
	 */
	private CheckBox _checkBox;
	private TextView tv_cancle;
	private XListView seach_list;
	private List<User> userlist;
	private List<User> hotUserlist;
	private LinearLayout all_layout;
	private LoginEditText loginEditText;
	
	/**
	 * Page number sent as the "p" parameter. When it is zero, the response replaces the list
	 * instead of appending to it.
	 */
	private int currPage = 0;
	
	private int PageSize = 0;
	
	/** 性别 */
	private String sex;
	/** 名字 */
	private String content;
	private SeachListAdapter seachListAdapter;
	private FlowLayout flowLayout;
	
	
	@Override
	protected int getLayout() {
		
		return R.layout.activity_search;
	}

	@Override
	protected void findByid() {
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		cb_man = (CheckBox) findViewById(R.id.cb_man);
		cb_wumen = (CheckBox) findViewById(R.id.cb_wumen);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		seach_list = (XListView) findViewById(R.id.seach_list);
		all_layout = (LinearLayout) findViewById(R.id.all_layout);
		loginEditText = (LoginEditText) findViewById(R.id.loginEditText);
		flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
		findViewById(R.id.current_part).setVisibility(View.GONE);
		// With both pulls enabled, the list calls back into onRefresh and onLoadMore, which are
		// registered in setListener.
		seach_list.setPullLoadEnable(true);
		seach_list.setPullRefreshEnable(true);
	}

	@Override
	protected void setListener() {
		cb_all.setOnClickListener(this);
		cb_man.setOnClickListener(this);
		cb_wumen.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		seach_list.setXListViewListener(this);
		// "All" starts checked and cannot be clicked, so tapping it cannot uncheck it. sex stays
		// null until a box is clicked.
		cb_all.setChecked(true);
		cb_all.setClickable(false);
		_checkBox = cb_all;
		loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a request. Returning false still lets the editor
				// handle the action itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Refuses to search when both the typed name and the sex value are empty.
					// Picking a box only sets sex and does not search until this action fires.
					if(StrUtil.isEmpty(content) && StrUtil.isEmpty(sex)){
						ToastUtil.showShortToast(getApplicationContext(), "请输入搜索条件");
					}else{
						seach_list.setVisibility(View.VISIBLE);
						all_layout.setVisibility(View.GONE);
						// Resetting to page zero makes the callback clear the earlier results
						// before it adds the new ones.
						currPage = 0;
						LoadDataFormUrl();
					}
				}
				return false;
			}
		});
		loginEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field hides the results and shows the hot tags again. content
				// follows every edit, so the next request uses the current text.
				if(s.length()==0 ){
					seach_list.setVisibility(View.GONE);
					all_layout.setVisibility(View.VISIBLE);
				}
				content = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void getData() {
		LoadHotFormUrl();
	}

	/**
	 * checkbox的单选
	 * 
	 * @param checkBox
	 */
	private void CancleCheckBox(CheckBox checkBox) {

		// The new choice is made unclickable so a second tap cannot uncheck it. The previous box
		// is unchecked and made clickable again, so exactly one box stays selected.
		checkBox.setClickable(false);
		if (_checkBox != null) {
			_checkBox.setChecked(false);
			_checkBox.setClickable(true);
		}
		_checkBox = checkBox;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			// The first cancel press leaves the results and returns to the hot tags. A press while
			// the tags are showing closes the activity.
			if(seach_list.getVisibility()==View.VISIBLE){
				seach_list.setVisibility(View.GONE);
				all_layout.setVisibility(View.VISIBLE);
			}else{
				finish();
			}
			break;
		case R.id.cb_all:
			// An empty sex is not sent at all, because the request adds the sex parameter only
			// when it is not empty.
			sex = "";
			CancleCheckBox((CheckBox) v);
			break;
		case R.id.cb_man:
			sex = "1";
			CancleCheckBox((CheckBox) v);
			break;
		case R.id.cb_wumen:
			sex = "2";
			CancleCheckBox((CheckBox) v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs Constant.user to be set, since its id and token go into every request. The name and
	 * sex are sent only when not empty, and the page always is.
	 */
	private void LoadDataFormUrl() {
		if(userlist==null){
			userlist = new ArrayList<User>();
		}
		String url = Constant.HTTPURL + "member/searchMember";
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		if (!StrUtil.isEmpty(content)) {
			params.addBodyParameter("content", content);
		}
		if(!StrUtil.isEmpty(sex)){
			params.addBodyParameter("sex", sex);
		}
		params.addBodyParameter("p", currPage+"");
		// The loading dialog is shown once per request, and both callbacks dismiss it if it is
		// still showing.
		final Dialog dialog = DialogUtil.createLoadingDialog(SearchActivity.this,
				"正在加载数据...", true);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// Stops both pull indicators, whichever one started the request.
				onLoad();
				Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.i("搜索信息", info.result);
				onLoad();
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				String rsString = info.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(rsString);
					String status = jsonObject.getString("status");
					if("ok".equals(status)){
						JSONArray array = jsonObject.getJSONArray("data");
						// Example: a search posts p=0 and gets 10 users, so the list holds 10 and
						// currPage becomes 1. Load-more then posts p=1 and gets 10 more, so the
						// list holds 20 and currPage becomes 2.
						if(currPage == 0){
							userlist.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							User u = BeansUtil.getUser2(array.getString(i));
							userlist.add(u);
						}
						// The adapter is created once over userlist. Later pages change that same
						// list and only notify the adapter.
						if(seachListAdapter == null){
							seachListAdapter = new SeachListAdapter(SearchActivity.this, userlist);
							seach_list.setAdapter(seachListAdapter);
						}else{
							seachListAdapter.notifyDataSetChanged();
						}
						seach_list.setVisibility(View.VISIBLE);
						all_layout.setVisibility(View.GONE);
						Log.i("userlist", userlist.size()+"");
						// currPage advances only on an "ok" status, so a page that failed or came
						// back empty is asked for again on the next load-more.
						currPage++;
					}else if("暂无数据".equals(jsonObject.getJSONObject("data").getString("ErrMsg"))){
						DialogUtil.showNormalDialog(SearchActivity.this, "", "暂无数据", "确认", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
					}else{
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// The dialog was already dismissed above, so this check only guards against
					// the callback running again.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}

		});

	}
	
	// 热门搜索
	private void LoadHotFormUrl() {
		// Uses the same authentication parameters as the search, with no paging and no filters.
		if(hotUserlist==null){
			hotUserlist = new ArrayList<User>();
		}
		String url = Constant.HTTPURL + "member/getHotMember";
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		final Dialog dialog = DialogUtil.createLoadingDialog(SearchActivity.this,
				"正在加载数据...", true);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				onLoad();
				Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.i("搜索信息热门", info.result);
				onLoad();
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				String rsString = info.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(rsString);
					String status = jsonObject.getString("status");
					if("ok".equals(status)){
						JSONArray array = jsonObject.getJSONArray("data");
						// Each hot user keeps only its id and nickname, and the profile screen
						// receives this partial User.
						hotUserlist.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							User u = new User();
							u.setId(object.getString("id"));
							u.setNickname(object.getString("nickname"));
							hotUserlist.add(u);
						}
						flowLayoutView();
						Log.i("userlist", hotUserlist.size()+"");
					}else if("暂无数据".equals(jsonObject.getJSONObject("data").getString("ErrMsg"))){
						DialogUtil.showNormalDialog(SearchActivity.this, "", "暂无数据", "确认", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
					}else{
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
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
	
	private void flowLayoutView() {
		// Inflates one hot_tv view per hot user and adds it to the flow layout in list order.
		for (int i = 0; i < hotUserlist.size(); i++) {
			// Declared final so each tag's click handler opens the user it was built for, not the
			// last user in the loop.
			final User user = hotUserlist.get(i);
			View view  = getLayoutInflater().inflate(R.layout.hot_tv, null);
			TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
			tv_hot.setText(user.getNickname());
			tv_hot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity.this, UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					// The profile screen is given the User as a serializable extra under the key
					// "user".
					bundle.putSerializable("user", user);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			flowLayout.addView(view);
			
		}
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Called after every response, success or failure, so a pull gesture never stays spinning.
		seach_list.stopRefresh();
		seach_list.stopLoadMore();
		seach_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A refresh goes back to page zero, so the first page replaces the results instead of
		// appending to them.
		currPage = 0;
		LoadDataFormUrl();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps currPage, which the last successful page already moved forward.
		LoadDataFormUrl();
	}



}
