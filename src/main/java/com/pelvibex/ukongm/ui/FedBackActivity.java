/*
 * Collects free-text feedback and posts it to the server's Signin/postSuggestion endpoint.
 * setEditable caps the edit box at INPUTMANSIZE characters, and a TextWatcher copies the current
 * length into a counter, so the two labels read like 37 of 100. Pressing submit runs upLoad, which
 * rejects empty text, shows the loading dialog built in onCreate, and sends the content with the
 * logged-in user's id and token. Both network callbacks dismiss that dialog and report the outcome
 * with a toast. The back image just finishes the activity.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 意见反馈页面
 */
public class FedBackActivity extends BaseActivity {

	private ImageView img_iv;
	private Context context;
	/** 输入原因 */
	private EditText input_et;
	/** 当前输出字数 */
	private TextView hasinput;
	/** 最大输入字数 */
	private TextView input_max;
	/** 提交 */
	private Button submit;
	/** 进度条对话框 */
	private Dialog dialog;
	/** 提交反馈的内容 */
	private String content;

	// 输入最大字数
	private static int INPUTMANSIZE = 100;

	@Override
	protected int getLayout() {
		return R.layout.activity_fed_back;
	}

	@Override
	protected void findByid() {
		hasinput = (TextView) findViewById(R.id.has_input);
		input_et = (EditText) findViewById(R.id.input_text);
		input_max = (TextView) findViewById(R.id.input_max);
		img_iv = (ImageView) findViewById(R.id.fedback_back);
		submit = (Button) findViewById(R.id.fedback_submit);
	}

	@Override
	protected void setListener() {

		// 设置input_et有内容改变时进行监听
		input_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole current text instead of using count, so the counter shows the
				// total length after pastes and deletions too; the length filter keeps it between
				// 0 and 100.
				String string = input_et.getText().toString();
				hasinput.setText(String.valueOf(string.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		img_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upLoad();
			}
		});

	}

	@Override
	protected void getData() {
	}

	/**
	 * 反馈信息上传到服务器上 Signin/postSuggestion
	 */
	private void upLoad() {
		
		content = input_et.getText().toString();
		
		// When StrUtil.isEmpty reports the text as empty, only a short toast appears (duration 0
		// is Toast.LENGTH_SHORT) and no request is sent.
		if (StrUtil.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), "请输入反馈内容", 0).show();
		} else {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("content", content);
			// Constant.user must already hold the logged-in user, because its id and token go with
			// every submission.
			params.addBodyParameter("member_id", Constant.user.getId());
			params.addBodyParameter("token", Constant.user.getToken());
			
			// dialog is created in onCreate, so upLoad must not run before onCreate has finished;
			// each callback below dismisses it again.
			dialog.show();
			
			String url = Constant.HTTPURL + "Signin/postSuggestion";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// The failure message from the HTTP library is shown exactly as it is
					// received.
					ToastUtil.showLengthToast(getApplication(), msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String reString = responseInfo.result;

					System.out.println("反馈数据返回数据" + reString);

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(reString);
						// getString throws JSONException when the response has no status key,
						// which leads to the catch block and the same failure toast.
						String status = jsonObject.getString("status");
						// The status alone decides which toast below is shown.
						if ("ok".equals(status)) {
							Toast.makeText(getApplicationContext(), "您的反馈已提交", 0).show();

						} else {
							Toast.makeText(getApplicationContext(), "提交反馈失败", 0).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "提交反馈失败", 0).show();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		dialog = DialogUtil.createLoadingDialog(context, "正在提交...");

		// Relies on findByid having bound input_et before this point; passing true caps input at
		// 100 characters and gives the box focus.
		setEditable(input_et, INPUTMANSIZE, true);

		// 光标移到文字末尾
		input_et.setSelection(input_et.getText().toString().length());
	}

	/**
	 * Writes maxLength into the max label, then makes mEdit either editable with a length cap
	 * (value true) or read-only (value false).
	 */
	private void setEditable(EditText mEdit, int maxLength, boolean value) {

		input_max.setText(String.valueOf(maxLength));
		if (value) {

			// Replaces any existing filters; LengthFilter trims typed or pasted text so the total
			// never exceeds maxLength, e.g. pasting 30 characters into a box holding 80 keeps only
			// 20.
			mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			mEdit.setCursorVisible(true);
			mEdit.setFocusableInTouchMode(true);
			mEdit.requestFocus();
		} else {
			mEdit.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence src, int start, int end,
						Spanned dest, int dstart, int dend) {
					// A deletion (empty src) returns the range it would remove, so nothing is
					// removed, and any insertion is turned into "", so nothing is added; the text
					// stays frozen.
					return src.length() < 1 ? dest.subSequence(dstart, dend) : "";
				}

			} });
			mEdit.setCursorVisible(false);
			mEdit.setFocusableInTouchMode(false);
			mEdit.clearFocus();
		}
	}
}
