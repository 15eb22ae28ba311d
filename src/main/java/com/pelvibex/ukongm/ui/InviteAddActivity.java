/*
 * Lets the user pick one of four activity kinds. Each tap opens InviteEditActivity with the kind's
 * display name, its ActiveFragment id and the user from the incoming extras, then closes this
 * picker. Whenever the screen resumes, a stored phone value of "0", or none at all, sends the user
 * to NewLoginActivity and finishes instead. getData has to read the user before any tap, because
 * each bundle carries it.
 */
package com.pelvibex.ukongm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.MyGridAdapter3;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.fragment.ActiveFragment;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

public class InviteAddActivity extends BaseActivity {
	private ImageView invite2_back;
	/**
	 * The four activity tiles differ only in the name and id they pass on.
	 */
	private ImageView coffee, wine, party, game;
	private GridView gridview;

	private Context context;
	/**
	 * User read from the incoming user extra and passed on unchanged to the edit screen.
	 */
	private User user;
	MyGridAdapter3 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_invite_add;
	}

	@Override
	protected void findByid() {

		coffee = (ImageView) findViewById(R.id.invite2_coffee);
		wine = (ImageView) findViewById(R.id.invite2_wine);
		party = (ImageView) findViewById(R.id.invite2_party);
		game = (ImageView) findViewById(R.id.invite2_table_games);
		invite2_back = (ImageView) findViewById(R.id.invite2_back);

	}

	@Override
	protected void setListener() {
		invite2_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		coffee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tile builds its bundle under the same three keys, act, actID and user.
				Intent intent = new Intent(InviteAddActivity.this,
						InviteEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("act", "咖啡");
				bundle.putString("actID", ActiveFragment.COFFIC);
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here removes the picker, so back from the edit screen skips it.
				finish();
			}
		});

		wine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(InviteAddActivity.this,
						InviteEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("act", "酒");
				bundle.putString("actID", ActiveFragment.WINE);
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		party.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteAddActivity.this,
						InviteEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("act", "派对");
				bundle.putString("actID", ActiveFragment.PARTY);
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

		});

		game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteAddActivity.this,
						InviteEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("act", "桌游");
				bundle.putString("actID", ActiveFragment.GAME);
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void getData() {
		Intent in = getIntent();
		// getExtras returns null when the intent has no extras, so opening this screen without a
		// user extra throws here.
		user = (User) in.getExtras().getSerializable("user");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default "0" stands for no saved phone, so a missing value and a stored "0" both
		// redirect to login on every resume, including the first one after onCreate.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(),
				"phone", "0");
		if ("0".equals(phone)) {
			Intent In = new Intent(this, NewLoginActivity.class);
			startActivity(In);
			finish();
		}
	}

}
