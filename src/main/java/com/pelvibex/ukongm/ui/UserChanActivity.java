/*
 * Lets the user edit nickname, sex and birthday and hands the edited values back to the calling
 * screen as a result. The profile comes in through getData and fills the views in onCreate. The
 * sex field follows the two sex buttons. The birthday picker updates both the birthday and the
 * derived age. goBack is the single exit: the back icon and the system back key both call it, so
 * every way out returns the same bundle.
 */
package com.pelvibex.ukongm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.UserInfo;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.view.pickerutil.PopBirthHelper;

public class UserChanActivity extends BaseActivity {

	private Context context;
	/**
	 * Read from the launching intent's "userinfo" extra in getData. It must be set before
	 * onCreate's body runs, because that body reads it right away.
	 */
	private UserInfo userinfo;
	private ImageView back_img, man_img, femal_img;
	/**
	 * Holds "1" for male and "2" for female; it starts from the stored profile and is then changed
	 * only by the two sex buttons.
	 */
	private String sex;
	private TextView age_tv,birthday_tv;
	private EditText nicheng_tv;
	private RelativeLayout  age_layout;
	private PopBirthHelper popBirthHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Any stored value other than "1", including null, is shown and returned as female ("2").
		if ("1".equals(userinfo.getUser().getSex())) {
			man_img.setImageResource(R.drawable.btn_male_has);
			femal_img.setImageResource(R.drawable.btn_female);
			sex = "1";
		} else {
			man_img.setImageResource(R.drawable.btn_male);
			femal_img.setImageResource(R.drawable.btn_female_has);
			sex = "2";
		}

		age_tv.setText(userinfo.getUser().getAge());
		nicheng_tv.setText(userinfo.getUser().getNickname());

		birthday_tv.setText(DataFormatUtils
				.MakeToDate1(userinfo.getUser().getBirthday()));
		// Moves the cursor to the end of the prefilled nickname so typing appends to it.
		nicheng_tv.setSelection(nicheng_tv.getText().toString().length());
		// The formatted birthday must split on "-" into at least three numeric parts, for example
		// "1990-05-12" gives 1990, 5 and 12. Fewer parts would throw
		// ArrayIndexOutOfBoundsException, and non-digits would throw NumberFormatException.
		String[] bath = DataFormatUtils
				.MakeToDate1(userinfo.getUser().getBirthday()).split("-");

		Log.i("年龄设置", bath.toString());

		// 从生日中解析出年、月、日
		int yearSlc = Integer.valueOf(bath[0]);
		int monthSlc = Integer.valueOf(bath[1]);
		int daySlc = Integer.valueOf(bath[2]);

		// The picker opens on the stored birthday rather than on a default date.
		popBirthHelper = new PopBirthHelper(this, yearSlc, monthSlc,
				daySlc);

		popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener(){

			@Override
			public void onClickOk(String date) {
				birthday_tv.setText(date);
				// The age is recomputed from the chosen date so the two fields stay consistent
				// before they are returned.
				age_tv.setText(DataFormatUtils.MakeDateToAge(date));
			}
			
		});

	}

	public void onBackPressed() {
		goBack();
		super.onBackPressed();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_user_chan;
	}

	@Override
	protected void findByid() {
		back_img = (ImageView) findViewById(R.id.user_back);
		man_img = (ImageView) findViewById(R.id.btn_man);
		femal_img = (ImageView) findViewById(R.id.btn_femal);
		age_tv = (TextView) findViewById(R.id.user_agee);
		nicheng_tv = (EditText) findViewById(R.id.user_nicheng);
		age_layout = (RelativeLayout) findViewById(R.id.userage_layout);
		birthday_tv = (TextView) findViewById(R.id.user_agee_birthday);

	}

	@Override
	protected void setListener() {
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}
		});
		
		man_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				man_img.setImageResource(R.drawable.btn_male_has);
				femal_img.setImageResource(R.drawable.btn_female);
				sex = "1";

			}
		});
		femal_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				man_img.setImageResource(R.drawable.btn_male);
				femal_img.setImageResource(R.drawable.btn_female_has);
				sex = "2";
			}
		});
		age_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popBirthHelper.show(birthday_tv);

			}
		});

	}

	/**
	 * 这个页面数据返回到上一页面
	 */
	private void goBack() {
		// Result code 4 carries string extras "name", "sex", "age" and "birthday", read straight
		// from the views and the sex field at the moment of leaving.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", nicheng_tv.getText().toString());
		bundle.putString("sex", sex);
		bundle.putString("age", age_tv.getText().toString());
		bundle.putString("birthday", birthday_tv.getText().toString());
		intent.putExtras(bundle);
		setResult(4, intent);
		finish();
	}

	
	@Override
	protected void getData() {
		userinfo = (UserInfo) getIntent().getExtras().getSerializable(
				"userinfo");
	}

}
