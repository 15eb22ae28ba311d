/*
 * Lets the logged-in user change their password. Three fields are checked locally, and only when
 * every check passes are the old, new and repeated passwords sent to the server with the user's id
 * and token. onResume sends the user to the login screen whenever no phone number is stored, so
 * the form is usable only while signed in. The password saved locally under "pass" is both what
 * the old-password field is compared with and what is overwritten after a confirmed change, which
 * keeps later checks in step with the server.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */

public class ChangePassActivity extends BaseActivity {
	/**
	 * Kept so that dialogs and intents created inside anonymous callbacks can refer to this
	 * activity.
	 */
	private Context context;
	private Dialog dialog;
	private ImageView back_iv;
	/**
	 * Submit control; it is an image view, and a click on it starts checkInput.
	 */
	private ImageView tijiao_tv;
	private EditText old_pass_et;
	private EditText first_pass_et;
	private EditText second_pass_et;
	/**
	 * Values captured by checkInput and read later by chagePass when it builds the request.
	 */
	private String old;
	private String first;
	private String second;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// The loading dialog is created only after the context field above has been set.
		dialog = DialogUtil.createLoadingDialog(context, "正在提交数据...");
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_change_pass;
	}

	@Override
	protected void findByid() {

		back_iv = (ImageView) findViewById(R.id.change_off_icon);
		tijiao_tv = (ImageView) findViewById(R.id.change_off_next);
		old_pass_et = (EditText) findViewById(R.id.changepass_old);
		first_pass_et = (EditText) findViewById(R.id.changepass_one);
		second_pass_et = (EditText) findViewById(R.id.changepass_two);
	}

	@Override
	protected void setListener() {

		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tijiao_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInput();
			}

		});
	}

	/**
	 * Runs the checks in a fixed order and shows a dialog for the first failure only; chagePass
	 * runs only when all five checks pass.
	 */
	private void checkInput() {
		old = old_pass_et.getText().toString();
		first = first_pass_et.getText().toString();
		second = second_pass_et.getText().toString();
		if (StrUtil.isEmpty(old)) {
			DialogUtil.showNormalDialog(context, "", "旧密码不能为空", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		} else if (!SharedPrefsUtil.getValue(getApplicationContext(), "pass", "").equals(old)) {
			// The old password is compared with the locally saved one, not with the server. If
			// nothing is saved, the empty default never equals the already non-empty old value, so
			// this branch always fires.
			DialogUtil.showNormalDialog(context, "", "旧密码不正确", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		} else if (StrUtil.isEmpty(first)) {
			DialogUtil.showNormalDialog(context, "", "新密码不能为空", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		} else if (!first.equals(second)) {
			DialogUtil.showNormalDialog(context, "", "新密码不一致", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		} else if (old.equals(first)) {
			// Example: old "abc" with new and repeat both "abc" passes the earlier checks but
			// stops here, while new "xyz" typed twice reaches chagePass.
			DialogUtil.showNormalDialog(context, "", "新密码不能和旧密码一致", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		} else {
			chagePass();
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing phone entry yields the default "0", which is treated as not logged in.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
		if ("0".equals(phone)) {
			Intent In = new Intent(this.context, NewLoginActivity.class);
			startActivity(In);
			finish();
		}
	}

	private void chagePass() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oldpass", old);
		params.addBodyParameter("newpass", first);
		params.addBodyParameter("newpassr", second);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		String url = Constant.HTTPURL + "Member/changePass";
		// Shown before the request is sent, and every callback path, including a JSON parse error,
		// dismisses it.
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.showLengthToast(ChangePassActivity.this.getApplication(), "网络连接失败");
			}

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				String reString = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(reString);
					String status = jsonObject.getString("status");
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					// Success needs both status "ok" and data equal to the server's success
					// message. A status other than "ok" only closes the loading dialog and shows
					// no message.
					if (status.equals("ok")) {
						if ("密码修改成功".equals(jsonObject.getString("data"))) {
							// Updating both the in-memory user and the stored "pass" makes the
							// next old-password check expect the new password.
							Constant.user.setPassword(first);
							SharedPrefsUtil.putValue(getApplicationContext(), "pass", first);
							DialogUtil.showNormalDialog(context, "", "密码修改成功", "确认", new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									// After the user confirms, MainActivity opens and this screen
									// closes.
									Intent In = new Intent(context, MainActivity.class);
									startActivity(In);
									finish();
								}
							});
						} else {
							DialogUtil.showWarningDialog(context, "", "密码修改失败", "确认", new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
						}
					}

				} catch (JSONException e) {
					// A body that is not JSON, or that lacks status or data, ends here and is
					// reported as a failed change.
					e.printStackTrace();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					ToastUtil.showLengthToast(ChangePassActivity.this.getApplication(), "密码修改失败");
				}

			}
		});
	}

}
