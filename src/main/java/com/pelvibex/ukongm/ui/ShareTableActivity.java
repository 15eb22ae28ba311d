/*
 * Lets the user publish a table-sharing invitation to another user whose ID arrives in the
 * launching intent. Clicking send runs checkSendforUser, which checks the table number, the
 * invitation text and the chosen payer in that order. It stops at the first gap with an alert, and
 * only when all three are set does senForUser POST them along with the stored member ID and token.
 * The payer choice lives in the pay field and is set from the bottom popup. The loading dialog
 * created in onCreate shows during the request and is dismissed on either outcome, and onResume
 * sends users with no stored phone to the login screen.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.dialog.WhoPayPop;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布拼桌
 */
public class ShareTableActivity extends BaseActivity{

	private TextView share_table_cancel, share_table_send, who_pay2;
	private EditText table_number, table_content;
	private Context context;
	private RelativeLayout who_pay;
	private WhoPayPop menuWindow;	//自定义的弹出框类
	/**
	 * "0" means no choice has been made yet, and checkSendforUser blocks sending while it stays
	 * "0"; the popup replaces it with "1", "2" or "3".
	 */
	private String pay = "0"; // 谁买单
	/**
	 * Read from the "himId" intent extra in getData and sent as "himid"; it is null when the extra
	 * is absent.
	 */
	private String himId; //拼桌用户的ID
	private Dialog diaolg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		diaolg = DialogUtil.createLoadingDialog(this, "正在发送...");
	}
	
	@Override
	protected int getLayout() {	
		return R.layout.activity_share_table;
	}

	@Override
	protected void findByid() {
		share_table_cancel = (TextView) findViewById(R.id.share_table_cancel);
		share_table_send = (TextView) findViewById(R.id.share_table_send);
		table_number = (EditText) findViewById(R.id.table_number);
		table_content = (EditText) findViewById(R.id.table_content);
		who_pay2 = (TextView) findViewById(R.id.who_pay2);
		who_pay = (RelativeLayout) findViewById(R.id.who_pay);
	}

	@Override
	protected void setListener() {
		
		//取消拼桌发布
		share_table_cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//确认提交
		share_table_send.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				checkSendforUser();
			}
		});
		
		//谁买单
		who_pay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap. Its listener first dismisses it, then maps the
				// tapped button to both the label shown in who_pay2 and the pay code sent to the
				// server.
				menuWindow = new WhoPayPop(ShareTableActivity.this, new View.OnClickListener() { //自定义弹出框的使用方法
					public void onClick(View v) {
						menuWindow.dismiss();
						switch (v.getId()) {
						case R.id.btn_AA:
							// 单击选择AA
							who_pay2.setText("AA");
							pay = "3";
							break;
						case R.id.btn_mypay:
							// 单击选择我买单
							who_pay2.setText("我买单");
							pay = "2";
							break;
						case R.id.btn_youpay:
							// 单击选择你买单
							who_pay2.setText("你买单");
							pay = "1";
							break;
						default:
							break;
						}
					}
				});
				// 显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.shardtab_pop),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
	}

	@Override
	protected void getData() {
		himId = getIntent().getStringExtra("himId");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing "phone" preference falls back to "0", which is treated as not logged in.
		// Finishing here means pressing back on the login screen does not return to this form.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(),"phone", "0");
		if ("0".equals(phone)) {
			Intent In = new Intent(this, NewLoginActivity.class);
			startActivity(In);
			finish();
		}
	}
	
	/**
	 * 检测发布的拼桌参数是否合适
	 */
	private void checkSendforUser(){
		// The checks run in a fixed order, so with both fields empty only the table-number prompt
		// appears. Each alert only dismisses itself, and sending waits for another tap.
		if(StrUtil.isEmpty(table_number.getText().toString())){
			DialogUtil.showNormalDialog(context, "", "请输入你的桌号", "确定", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		}else if(StrUtil.isEmpty(table_content.getText().toString())){
			DialogUtil.showNormalDialog(context, "", "请输入邀请内容", "确定", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		}else if(pay.equals("0")){
			DialogUtil.showNormalDialog(context, "", "请选择谁买单", "确定", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		}else{
			senForUser(himId);
		}
	}
	
	
	/**
	 * 单独发拼桌
	 */
	private void senForUser(String himId){
		String url = Constant.HTTPURL +"Active/createTable";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("himid", himId);
		params.addBodyParameter("number", table_number.getText().toString());
		params.addBodyParameter("paytype", pay); //paytype =1你买单，=2我买单，=3 AA
		params.addBodyParameter("content", table_content.getText().toString());
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		// Both callbacks dismiss it only if it is still showing.
		diaolg.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if(diaolg.isShowing()){
					diaolg.dismiss();
				}
				ToastUtil.showLengthToast(getApplicationContext(), "网络连接失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("拼桌返回结果"+info.result);
				try {
					if(diaolg.isShowing()){
						diaolg.dismiss();
					}
					JSONObject json = new JSONObject(info.result);
					String status = json.getString("status");
					// Only "ok" closes the screen. "error" shows the server's data.ErrMsg text and
					// keeps the form for another try, and any other status leaves the form open
					// with no message.
					if(status.equals("ok")){
						ToastUtil.showShortToast(getApplicationContext(), "发布拼桌成功");
						finish();
					}else if(status.equals("error")){
						String errormsg = json.getJSONObject("data").getString("ErrMsg");
						ToastUtil.showShortToast(getApplicationContext(), errormsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(getApplicationContext(), "发布结果未知，请稍后查看");
				}
			}
		});
	}
}
