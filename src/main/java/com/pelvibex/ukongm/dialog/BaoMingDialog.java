/*
 * Bottom-anchored sign-up popup for an activity: the user enters a name and a phone number.
 * Pressing the sign-up button checks both fields, builds a loading dialog and posts the fields
 * with the activity id and the current user's id and token. The shared dialog field is created in
 * the click handler and then shown by baoMing and hidden by its callbacks, so baoMing must only
 * run after that field is set. A reply whose status is "ok" closes the popup; any other outcome
 * leaves it open with the entered values.
 */
package com.pelvibex.ukongm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoMingDialog extends PopupWindow {
	private View mMenuView;
	private Button btn_AA,btn_mypay,btn_youpay,btn_cancel;
	private final Button btn_baoming;
	private final EditText et_name,et_phone;
	/**
	 * Loading indicator built anew on every sign-up press and read by both HTTP callbacks of the
	 * request started by that press.
	 */
	private Dialog dialog;
	/**
	 * active_id is captured by the click listener and later sent as activity_id; the activity is
	 * used to inflate the layout, build the loading dialog and show toasts.
	 */
	public BaoMingDialog(final Activity context,final String active_id) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.invite_baoming_dialog, null);
		et_name = (EditText) mMenuView.findViewById(R.id.et_name);
		et_phone = (EditText) mMenuView.findViewById(R.id.et_phone);
		btn_baoming = (Button) mMenuView.findViewById(R.id.btn_baoming);
		btn_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et_name.getText()==null||et_phone.getText().toString()==null){
					return;
				}
				// If either field is empty, no request is sent and a short toast appears (a
				// duration of 0 is Toast.LENGTH_SHORT).
				if(StrUtil.isEmpty(et_name.getText().toString())||StrUtil.isEmpty(et_phone.getText().toString())){
					Toast.makeText(context.getApplicationContext(), "请核实信息,不能为空", 0).show();
					return;
				}
				dialog = DialogUtil.createLoadingDialog(context,
    					"正在报名...");
				baoMing(context,active_id);
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int height = mMenuView.findViewById(
								R.id.invite_pop_layout).getTop();
						// y is measured from the top of mMenuView, so a release above the inner
						// layout's top edge counts as outside; e.g. with that top at 400 px,
						// lifting at y=120 dismisses and lifting at y=500 does not. Returning true
						// consumes every touch that reaches the root view.
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
							}
						}
						return true;
					}
				});
	}
	/**
	 * The fields are read again here, so the posted values are what they hold when the request is
	 * built.
	 */
	private void baoMing(final Context context,String activeId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("activity_id", activeId); 
		params.addBodyParameter("mobile", et_phone.getText().toString());
		params.addBodyParameter("name", et_name.getText().toString());
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		 String  url = Constant.HTTPURL + "/active/joinActivity";  
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String error) {
				// A network failure only hides the loading dialog; the popup stays open so the
				// user can press sign-up again.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String res = result.result;
				Log.i("TAG", res);
				try {
					// The loading dialog is hidden before parsing, so it also closes when the body
					// is not valid JSON; in that case the stack trace is printed and no toast
					// appears.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					JSONObject obj = new JSONObject(res);
					String status = obj.getString("status");
					// Only the exact string "ok" counts as success and closes the popup; any other
					// status shows a failure toast and keeps it open, and a missing status key
					// throws JSONException into the catch.
					if ("ok".equals(status)) {
						Toast.makeText(context.getApplicationContext(), "报名成功", 0).show();
						dismiss();
					} else {
						Toast.makeText(context.getApplicationContext(), "报名失败", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
