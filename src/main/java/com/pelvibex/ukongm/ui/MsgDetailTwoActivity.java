package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Chat;
import com.pelvibex.ukongm.bean.IMContent;
import com.pelvibex.ukongm.bean.Messg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.bean.YaoQing;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailTwoActivity extends BaseActivity{
	/** 发布消息 **/
	private static final int MSG_SEND_NEWS = 0x0055;
	private static final int MSG_RECEIVE_NEWS = 0x0066;
	private Dialog dialog; 
	Handler handler;
	private ImageView mIvEmoji;
	private RelativeLayout rl_emoji_bottom,rl_height,rl_listview_bootom,rl_bootom1;
	private LinearLayout ll_height,ll_jieshou_jujue;
	
	private ImageView sharetable_invite_back,headerPic_iv,sex_iv,isFollow_iv,hasReceive_iv,hasRefuse_iv;
	private TextView name_tv,age_tv,creattime_tv,job_tv,style_tv,zuohao_tv,tashuo_tv,
	maidan_tv,userstatus_tv,who_say,himnum_tv;
	private YaoQing yaoqing;
	private Messg msg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.createLoadingDialog(this, "正在加载数据....");
		handler = new Handler(){  
    		@Override  
    		public void handleMessage(Message msg) {  
    			super.handleMessage(msg);  
    			
    			switch (msg.what) {
    			default:
    				break;
    			}
    		}  
    	};
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_msg_detail2;
	}

	@Override
	protected void findByid() {
		
		sharetable_invite_back = (ImageView) findViewById(R.id.sharetable_invite_back);
		headerPic_iv = (ImageView) findViewById(R.id.part_icon);
		name_tv = (TextView) findViewById(R.id.person_information_name);
		age_tv = (TextView) findViewById(R.id.person_information_age);
		job_tv = (TextView) findViewById(R.id.userJobsName);
		userstatus_tv = (TextView) findViewById(R.id.userStatusName);
		style_tv = (TextView) findViewById(R.id.userStyleName);
		zuohao_tv = (TextView) findViewById(R.id.zuohao);
		creattime_tv = (TextView) findViewById(R.id.time_ss);
		tashuo_tv = (TextView) findViewById(R.id.tashuo_content);
		maidan_tv = (TextView) findViewById(R.id.who_maidan);
		sex_iv = (ImageView) findViewById(R.id.person_information_icon);
		isFollow_iv = (ImageView) findViewById(R.id.isFollow);
		hasReceive_iv = (ImageView) findViewById(R.id.has_receive);
		hasRefuse_iv = (ImageView) findViewById(R.id.has_refuse);
		himnum_tv = (TextView) findViewById(R.id.msg_him_num);
		who_say = (TextView) findViewById(R.id.msg_who_say);
		ll_height = (LinearLayout) findViewById(R.id.linearlayout_height);
		ll_jieshou_jujue = (LinearLayout) findViewById(R.id.ll_jieshou_jujue);
	}

	@Override
	protected void setListener() {
		
		sharetable_invite_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MsgDetailTwoActivity.this.finish();
			}
		});
		
		isFollow_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(yaoqing == null) return;
				addFollow(yaoqing.getMemberid());
			}
		});
		
		hasReceive_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				acceptOrRefuse("2", himnum_tv.getText().toString());
			}
		});
		
		hasRefuse_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				acceptOrRefuse("3", "");
			}
		});
		
		headerPic_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(yaoqing == null) return;
				Intent in;
				if("1".equals(yaoqing.getIsMe())){
					in = new Intent(MsgDetailTwoActivity.this,UserInfoActivity.class);
				}else{
					in = new Intent(MsgDetailTwoActivity.this,UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					User user = new User();
					user.setId(yaoqing.getMemberid());
					bundle.putSerializable("user", user);
					in.putExtras(bundle);
				}
				startActivity(in);
			}
		});
	}

	@Override
	protected void getData() {
		Bundle bundle = getIntent().getExtras();  
        if(bundle != null){  
        	this.msg = (Messg) bundle.getSerializable("msg");
        } 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
		if("0".equals(phone)){
			Intent In = new Intent(this,NewLoginActivity.class);
			startActivity(In);
			this.finish();
			return;
		}
		
		loadDataFromUrl();
	}
	
	
	/**
	 * 刷新界面
	 */
	private void refrashData(){
		
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(headerPic_iv, yaoqing.getHeaderPic());
		name_tv.setText(yaoqing.getNickName());
		age_tv.setText(String.valueOf(yaoqing.getAge()));
		String sex = yaoqing.getSex();
		if("1".equals(sex)){
			sex_iv.setImageResource(R.drawable.icon_male_vp);
		}else{
			sex_iv.setImageResource(R.drawable.icon_female_vp);
		}
		himnum_tv.setText(yaoqing.getAgreenumber());
		job_tv.setText(yaoqing.getUserJobsName());
		userstatus_tv.setText(yaoqing.getUserStatusName());
		style_tv.setText(yaoqing.getUserStyleName());
		zuohao_tv.setText(yaoqing.getTablenumber());
		creattime_tv.setText(DataFormatUtils.MakeToDate(yaoqing.getCreatetime()));
		tashuo_tv.setText(yaoqing.getContent());
		maidan_tv.setText(yaoqing.getPayTypeName());
		
		if(yaoqing.getMemberid().equals(Constant.user.getId())){
			isFollow_iv.setVisibility(View.INVISIBLE);
			isFollow_iv.setClickable(false);
		}else{
			if("0".equals(yaoqing.getIsFollow())){
				isFollow_iv.setImageResource(R.drawable.btn_attention);
				isFollow_iv.setClickable(true);
			}else{
				isFollow_iv.setImageResource(R.drawable.btn_attention_has);
				isFollow_iv.setClickable(false);
			}
		}
		
		if("1".equals(yaoqing.getIsMe())){
			who_say.setText("Ta的桌号：");
			hasReceive_iv.setVisibility(View.INVISIBLE);
			hasReceive_iv.setEnabled(false);
			hasRefuse_iv.setVisibility(View.INVISIBLE);
			hasRefuse_iv.setEnabled(false);
			
			ll_jieshou_jujue.setVisibility(View.GONE);
		}else{
			who_say.setText("我的桌号：");
			ll_jieshou_jujue.setVisibility(View.VISIBLE);
			if("0".equals(yaoqing.getPartakeStatus())){
				hasReceive_iv.setEnabled(true);
				hasRefuse_iv.setEnabled(true);
			}else if("1".equals(yaoqing.getPartakeStatus())){
				hasReceive_iv.setImageResource(R.drawable.btn_single_invite_accepted);
				hasReceive_iv.setEnabled(false);
				hasRefuse_iv.setEnabled(false);
			}else{
				hasRefuse_iv.setImageResource(R.drawable.btn_single_invite_refused);
				hasReceive_iv.setEnabled(false);
				hasRefuse_iv.setEnabled(false);
			}
			
		}
		
	}
	
	public int screenNoStatusHeight(){
		
		Rect rect = new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect); 
		return rect.height();
	}
	
	/**
	 * 接受或拒绝后重新设置一些参数
	 * @param type
	 */
	private void resetReceiveOrRefuse(String type,String num){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		if("2".equals(type)){
			hasReceive_iv.setImageResource(R.drawable.btn_single_invite_accepted);
			hasReceive_iv.setEnabled(false);
			himnum_tv.setText(num);
			hasRefuse_iv.setImageResource(R.drawable.btn_single_invite_refuse);
			hasRefuse_iv.setEnabled(false);
		}else{
			hasReceive_iv.setImageResource(R.drawable.btn_single_invite_accept);
			hasReceive_iv.setEnabled(false);
			hasRefuse_iv.setImageResource(R.drawable.btn_single_invite_refused);
			hasRefuse_iv.setEnabled(false);
		}
	}
	
	/**
	 * 接受或拒绝
	 */
	private void acceptOrRefuse(final String type,final String num){
		if(yaoqing == null) return;
		String url = Constant.HTTPURL+"Message/messageUpdate";
		final RequestParams params = new RequestParams();
		params.addBodyParameter("messageId", yaoqing.getMessageId());
		params.addBodyParameter("type", type);
		if(!StrUtil.isEmpty(num))
			params.addBodyParameter("tableNumber", num);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,url, params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
			}
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(arg0.result);
					
					String msg = object.getJSONObject("data").getString("result");
					
					if("状态更新成功".equals(msg)){
						resetReceiveOrRefuse(type,num);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 关注该用户
	 * @param menberId
	 */
	private void addFollow(String menberId){
		String url = Constant.HTTPURL+"Member/newFollow";
		final RequestParams params = new RequestParams();
		params.addBodyParameter("himId", menberId);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,url, params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
			}
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				System.out.println("输出的结果是："+arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					String msg = object.getJSONObject("data").getString("result");
					if("关注成功".equals(msg)){
						isFollow_iv.setImageResource(R.drawable.btn_attention_has);
						isFollow_iv.setClickable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadDataFromUrl(){
		String url = Constant.HTTPURL+"Message/messageInfo";
		final RequestParams params = new RequestParams();
		params.addBodyParameter("messageId", this.msg.getId());
		params.addBodyParameter("messageType", this.msg.getType());
		params.addBodyParameter("messageInfoId", this.msg.getInfoId());
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,url, params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
			}
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(arg0.result);
					String status = object.getString("status");
					if("ok".equals(status)){
						JSONObject json = object.getJSONObject("data");
						yaoqing = new YaoQing();
						try {
							yaoqing.setAgreenumber(json.getString("agreenumber"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setMemberid(json.getString("memberid"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setTablenumber(json.getString("tablenumber"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setContent(json.getString("content"));
						} catch (Exception e) {
							e.printStackTrace();
						}try {
							yaoqing.setCreatetime(json.getString("createtime"));
						} catch (Exception e) {
							e.printStackTrace();
						}try {
							yaoqing.setNickName(json.getString("nickName"));
						} catch (Exception e) {
							e.printStackTrace();
						}try {
							yaoqing.setHeaderPic(json.getString("headerPic"));
						} catch (Exception e) {
							e.printStackTrace();
						}try {
							yaoqing.setSex(json.getString("sex"));
						} catch (Exception e) {
							e.printStackTrace();
						}try {
							yaoqing.setAge(json.getInt("age"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setUserJobsName(json.getString("userJobsName"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setUserStatusName(json.getString("userStatusName"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setUserStyleName(json.getString("userStyleName"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setIsFollow(json.getString("isFollow"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setMessageId(json.getString("messageId"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setPartakeStatus(json.getString("partakeStatus"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setPayTypeName(json.getString("payTypeName"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							yaoqing.setIsMe(json.getString("isMe"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						JSONObject c = json.getJSONObject("chat");
						if(c != null){
							Chat chat = new Chat();
							chat.setFromChatId(c.getString("from_chat_id"));
							chat.setToChatId(c.getString("to_chat_id"));
							chat.setToChatAvatar(c.getString("to_chat_avatar"));
							yaoqing.setChat(chat);
						}
						
						
						ArrayList<IMContent> chats = new ArrayList<IMContent>(); 
						if(!StrUtil.isEmpty(json.getString("partakeList"))){
							JSONArray array = json.getJSONArray("partakeList");
							IMContent chat;
							for(int i=0;i<array.length();i++){
								chat = new IMContent();
								JSONObject jb = (JSONObject) array.get(i);
								chat.setContent(jb.getString("comment"));
								chat.setHeaderPic(jb.getString("headerpic"));
								chat.setId(jb.getString("partakeid"));
								chats.add(chat);
							}
							yaoqing.setContents(chats);
						}
						refrashData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
