/*
 * Collects the details of an invitation (head count, start time, who pays, address and a message)
 * and posts them to the Active/createActive endpoint. getData reads the target user, the activity
 * type id and the activity text from the intent extras. onCreate then fills the header and sets up
 * the date picker. When the target is someone other than the logged-in user, onCreate also fixes
 * the head count at 2 and hides that row. The who-pays popup stores its choice in pay, which
 * senForUser checks along with the count and the time before sending. onResume sends the user to
 * the login screen when no phone number is stored.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.WhoPayPop;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.pickerutil.PopDateHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteEditActivity extends BaseActivity {
	
	
	/**
	 * Created in onCreate and shown from the time row; its OK callback writes into startDateTime,
	 * which senForUser requires to be non-empty.
	 */
	private PopDateHelper popDateHelper;
	private ImageView invite3_back;
	private TextView send,invite_who_pay,invite3_content_text;
	private EditText invite3_pNum_edit,content;
	private RelativeLayout invite3_pay,invite3_time,invite3_pNum;
	private TextView startDateTime;
	
	private TextView tv_active_address;
	
	private LinearLayout rootview;
	
	private WhoPayPop menuWindow;
	
	private Context context;
	
	private String pay="0";
	
	/**
	 * Sent as activetype; act, by contrast, is only displayed in the header.
	 */
	private String actID;
	/**
	 * The invitation's target, read from the extras; compared by id with Constant.user to pick the
	 * request type and whether the head count row is shown.
	 */
	private User user;
	private String act;
	private Dialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=this;
		
		// The views and act used here must already be set when super.onCreate returns, since they
		// are assigned only in findByid and getData.
		invite3_content_text.setText(act);
		
		// Puts the cursor after any text already in the count field.
		invite3_pNum_edit.setSelection(invite3_pNum_edit.getText().length());
		
		// Created once and shown for each send; both request callbacks dismiss it if it is
		// showing.
		dialog=DialogUtil.createLoadingDialog(this,"正在发送...");
		
		popDateHelper = new PopDateHelper(this);
		popDateHelper.setOnClickOkListener(new PopDateHelper.OnClickOkListener() {
			@Override
			public void onClickOk(String date, String time,String min) {
				// For example, time "18" and min "05" give "<date> 18:05"; this text is sent
				// unchanged as activetime.
				startDateTime.setText(date + " "+time+":"+min);
			}
		});
		
		// Inviting someone else: the count is fixed at 2 and its row hidden, so the count check in
		// senForUser passes for that case.
		if (!user.getId().equals(Constant.user.getId())) {
			invite3_pNum.setVisibility(View.GONE);
			invite3_pNum_edit.setText("2");
		}
		
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_invite_edit;
	}

	@Override
	protected void findByid() {
		startDateTime=(TextView)findViewById(R.id.invite3_edit_time);
		invite3_content_text=(TextView)findViewById(R.id.invite3_content_text);
		invite3_pNum_edit=(EditText)findViewById(R.id.invite3_pNum_edit);
		content=(EditText)findViewById(R.id.content_edit);
		invite3_back=(ImageView)findViewById(R.id.invite3_back);
		invite_who_pay=(TextView)findViewById(R.id.invite_who_pay);
		invite3_pay=(RelativeLayout)findViewById(R.id.invite3_pay);
		invite3_time=(RelativeLayout)findViewById(R.id.invite3_time);
		invite3_pNum=(RelativeLayout)findViewById(R.id.invite3_pNum);
		send=(TextView)findViewById(R.id.fabu);
		rootview=(LinearLayout)findViewById(R.id.invite_add_activity);
		tv_active_address=(TextView)findViewById(R.id.active_address);
		
	}

	@Override
	protected void setListener() {
		invite3_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		invite3_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDateHelper.show(invite3_time);
			}
		});
		
		invite3_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toggle is done only when the keyboard is judged open, so here it closes the
				// keyboard rather than opening it.
				if(isKeyboardShown(rootview))
				{
				    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				// A new popup is made on each tap; its listener dismisses it and maps the pressed
				// button to a label and pay code. Cancel resets pay to "0", which blocks sending
				// again.
				menuWindow = new WhoPayPop(InviteEditActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuWindow.dismiss();
						switch (v.getId()) {
						case R.id.btn_cancel:
							invite_who_pay.setText("");
							pay="0";
							break;
						case R.id.btn_youpay:
							invite_who_pay.setText("你买单");
							pay="1";
							break;
						case R.id.btn_mypay:
							invite_who_pay.setText("我买单");
							pay="2";
							break;
						case R.id.btn_AA:
							invite_who_pay.setText("AA");
							pay="3";
							break;
						default:
							break;
						}
					}
				});
				// Anchored to the root layout, at the bottom centre, with no offset.
				menuWindow.showAtLocation((View) findViewById(R.id.invite_add_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				senForUser();
			}
		});
		
	}

	@Override
	protected void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reads the target user, the activity type id and the activity text; onCreate uses user
		// and act right after this.
		user= (User) bundle.getSerializable("user");
		
		actID=bundle.getString("actID");
		act=bundle.getString("act");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String phone = SharedPrefsUtil.getValue(getApplicationContext(),
				"phone", "0");
		// "0" is the default returned when no "phone" is stored and is taken as logged out, so the
		// login screen opens and this one closes.
		if ("0".equals(phone)) {
			Intent In = new Intent(context, NewLoginActivity.class);
			startActivity(In);
			finish();
		}
	}
	
	/**
	 * Judges the keyboard open when the root view extends more than 100 dp below the bottom of the
	 * visible window frame.
	 */
	private boolean isKeyboardShown(View rootView) {
	    final int softKeyboardHeight = 100;  
	      
	    Rect r = new Rect();  
	    rootView.getWindowVisibleDisplayFrame(r);  
	  
	    DisplayMetrics dm = rootView.getResources().getDisplayMetrics();  
	    // For example, at density 3 the threshold is 300 px; a keyboard hiding 800 px gives
	    // heightDiff 800, which is above 300, so the result is true.
	    int heightDiff = rootView.getBottom() - r.bottom;  
	    /* Threshold size: dp to pixels, multiply with display density */  
	    boolean isKeyboardShown = heightDiff > softKeyboardHeight * dm.density;  
	  
	    return isKeyboardShown;  
	} 
	
	private void senForUser()
    {
		// Checks run in the order count, time, pay; only the first failing check shows a toast,
		// and nothing is sent.
		if (StrUtil.isEmpty(invite3_pNum_edit.getText().toString())) {
			ToastUtil.showShortToast(getApplicationContext(), "请输入邀请人数");
		}else if(StrUtil.isEmpty(startDateTime.getText().toString())){
			ToastUtil.showShortToast(getApplicationContext(), "请输入时间");
		}else if("0".equals(pay)){
			ToastUtil.showShortToast(getApplicationContext(), "请选择谁买单");
		}else
		{	
	    	String url=Constant.HTTPURL+"Active/createActive";
	    	RequestParams params=new RequestParams();
	    	params.addBodyParameter("activetype", actID);
			params.addBodyParameter("number",invite3_pNum_edit.getText().toString());
			params.addBodyParameter("activetime", startDateTime.getText().toString());
			params.addBodyParameter("paytype", pay);
			// The store id is always sent as "1".
			params.addBodyParameter("storeid", "1");
			params.addBodyParameter("active_address", tv_active_address.getText().toString());
			params.addBodyParameter("content", content.getText().toString());
			// When the target is the logged-in user, type is "2" and no himid is sent; otherwise
			// type is "1" and himid carries the target's id.
			if (Constant.user.getId().equals(user.getId())) {
				params.addBodyParameter("type", "2");
			}else{
				params.addBodyParameter("type", "1");
				params.addBodyParameter("himid", user.getId());
			}
			params.addBodyParameter("member_id", Constant.user.getId());
			params.addBodyParameter("token", Constant.user.getToken());
			// Shown before the asynchronous send; each callback dismisses it only if it is still
			// showing.
			dialog.show();
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					ToastUtil.showShortToast(getApplicationContext(), "发送失败，请重试");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					String res=info.result;
					Log.i("TAG",res);
					try {
						// Dismissed before parsing, so it closes even when the reply is not valid
						// JSON.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						JSONObject jsonObject = new JSONObject(res);
						String status = jsonObject.getString("status");
						// "ok" shows a success toast and closes the screen; "error" shows the
						// server's ErrMsg; any other status only closes the dialog.
						if (status.equals("ok")) {
							ToastUtil.showLengthToast(getApplicationContext(), "活动发布成功！");
							finish();
						}else if(status.equals("error")){
							JSONObject data = jsonObject.getJSONObject("data");
							String err = data.getString("ErrMsg");
							ToastUtil.showLengthToast(getApplicationContext(), err);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShortToast(getApplicationContext(), "发送失败，请重试");
					}
				}
			});
		}
	}
}
