/*
 * Lets the user enter a phone number and pick a contact option, then hands both back to the
 * calling screen as an activity result. BaseActivity drives the layout, view lookup and listener
 * setup through the overridden hooks. The name row and the phone row share one state, held in the
 * visibility of their two check icons. That state becomes the "is_contact" extra when the finish
 * text is tapped.
 */
package com.pelvibex.ukongm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.utils.StrUtil;

/**
 * 报名设置页面
 */
public class BaoMingSetting extends BaseActivity {

	private EditText et_phone;
	/**
	 * Result code passed to setResult on a successful finish. The caller checks for 2 before
	 * reading the "phone" and "is_contact" extras.
	 */
	private static final int RESULT_CODE = 2;
	private TextView tv_wancheng;
	private ImageView iv_back;
	/**
	 * iv_name and iv_phone are always shown or hidden together, so either icon's visibility gives
	 * the current contact choice.
	 */
	private ImageView iv_key, iv_name, iv_phone;
	private RelativeLayout rl_setting_name, rl_setting_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_baoming_setting;
	}

	@Override
	protected void findByid() {
		iv_key = (ImageView) findViewById(R.id.setting_baoming_key);
		rl_setting_name = (RelativeLayout) findViewById(R.id.rl_baoming_setting_name);
		iv_name = (ImageView) findViewById(R.id.baoming_setting_name);
		rl_setting_phone = (RelativeLayout) findViewById(R.id.rl_baoming_setting_phone);
		iv_phone = (ImageView) findViewById(R.id.baoming_setting_phone);
		iv_back = (ImageView) findViewById(R.id.baoming_setting_back);
		tv_wancheng = (TextView) findViewById(R.id.baoming_setting_wancheng);
		et_phone = (EditText) findViewById(R.id.setting_phone);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void setListener() {

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_wancheng.getText() != null) {

					// An empty phone field only shows a prompt and keeps the screen open; no
					// result is set.
					if (!StrUtil.isEmpty(et_phone.getText().toString())) {
						Toast.makeText(BaoMingSetting.this.getApplicationContext(), "报名设置成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("phone", et_phone.getText().toString());
						// A visible name icon maps to "1", otherwise "0". Both row handlers keep
						// the two icons in step, so checking iv_name alone is enough.
						if (iv_name.getVisibility() == View.VISIBLE) {
							intent.putExtra("is_contact", "1");
						}
						else {
							intent.putExtra("is_contact", "0");
						}
						setResult(RESULT_CODE, intent);
						finish();
					}
					else {
						Toast.makeText(BaoMingSetting.this.getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		iv_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在开关两种图片之间切换
				if (iv_key.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(BaoMingSetting.this, R.drawable.btn_off).getConstantState())) {
					// Reached when the shown drawable has the same ConstantState as btn_off,
					// meaning the switch was off. The states are compared because
					// ContextCompat.getDrawable returns a separate Drawable instance.
					iv_key.setImageResource(R.drawable.btn_on);
				}
				else {
					iv_key.setImageResource(R.drawable.btn_off);
				}
			}
		});
		rl_setting_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iv_name.getVisibility() == View.INVISIBLE) {
					iv_name.setVisibility(View.VISIBLE);
					iv_phone.setVisibility(View.VISIBLE);
				}
				else {
					iv_name.setVisibility(View.INVISIBLE);
					iv_phone.setVisibility(View.INVISIBLE);
				}
			}
		});
		rl_setting_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row tests its own icon, but both branches set both icons, so tapping either
				// row flips the shared choice. For example, icons hidden, tap the phone row, both
				// icons become visible, and the result carries is_contact "1".
				if (iv_phone.getVisibility() == View.INVISIBLE) {
					iv_name.setVisibility(View.VISIBLE);
					iv_phone.setVisibility(View.VISIBLE);
				}
				else {
					iv_name.setVisibility(View.INVISIBLE);
					iv_phone.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

}
