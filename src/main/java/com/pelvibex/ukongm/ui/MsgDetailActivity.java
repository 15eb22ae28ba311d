/*
 * Shows the details of one invitation message and lets the user answer it or follow its publisher.
 * getData takes a Messg from the intent extras, and every onResume posts its id, type and info id
 * to Message/messageInfo. The reply is parsed into joiner, which refrashData copies into the
 * views. The accept and refuse buttons post to Message/messageUpdate, and the follow button posts
 * to Member/newFollow. One loading dialog is shared: each request shows it and the callbacks
 * dismiss it. A touch outside the focused EditText hides the soft keyboard.
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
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
import com.pelvibex.ukongm.BaseMapActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.StroeActivity;
import com.pelvibex.ukongm.adapter.IMContentAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Joiner;
import com.pelvibex.ukongm.bean.Messg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒局详情2
 * 
 */
public class MsgDetailActivity extends BaseActivity {

	public final static String IMOBJECT = "duwtry1";
	private static final int MSG_DATA = 119;
	private static final int MSG_RECEIVE_NEWS = 102;
	private static final int MSG_SEND_NEWS = 85;
	private int status = 0;

	private Context context;
	/**
	 * Detail record from the last successful load; null until then, so the click handlers that
	 * read it return early while it is null.
	 */
	private Joiner joiner;
	private ImageView invite_information_back;
	private TextView name_tv;
	private TextView faqitime_tv;
	private LinearLayout ll_height;
	private TextView yaoyuecontent_tv;
	private TextView number_tv;
	private TextView himSay_tv;
	private TextView time_tv;
	private TextView coffceName_tv;
	private TextView coffceAddress_tv;
	private TextView joinnum_tv;
	private ImageView type_iv;
	private ImageView yes_img;
	private ImageView no_img;
	private ImageView photo_iv;
	private ImageView sex_iv;
	private TextView age_tv;
	private TextView lables_tv;
	private LinearLayout accept_or_refused_layout;
	private LinearLayout accept_status_layout;
	private TextView accept_status_tv;
	private ImageView isFollow_iv;
	private IMContentAdapter mAdapter;
	private RelativeLayout mRlEmojiView;

	// 消息体
	private Messg msg;
	private LinearLayout loaclLayout;
	/**
	 * One loading dialog shared by all three requests; every dismissal is guarded by isShowing, so
	 * a second dismiss of the same showing is harmless.
	 */
	private Dialog dialog;
	private TextView yaoyue_type_msg;
	private LinearLayout msg_local_lbs_layout;
	private RelativeLayout rl_all;
	private RelativeLayout rl_bottom;
	private RelativeLayout rl_bootom1;
	private LinearLayout ll_all;
	Handler handler;
	private List<User> jioners;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// Created here so it already exists when onResume calls loadDataFromUrl, which shows it.
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");

		// Messages with what 1 carry a Map of string fields describing an incoming message;
		// messages with any other what fall through the switch and do nothing.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Map<String, String> map = (Map<String, String>) msg.obj;
					final String s1 = map.get("messageId");
					final String s2 = map.get("messageType");

					final String s3 = map.get("activeid");

					// When the incoming id matches the message on screen, the page reloads in
					// place instead of prompting.
					if (s1.equals(MsgDetailActivity.this.msg.getId())) {
						loadDataFromUrl();
					} else {

						// Holds the same three fields (id, info id, type) that loadDataFromUrl
						// posts, so a new instance of this screen can load the incoming message.
						final Messg messg = new Messg();
						messg.setId(s1);
						messg.setInfoId(s3);
						messg.setType(s2);

						User user = new User();
						user.setHeaderpic(map.get("headerpic"));
						user.setNickname(map.get("nickname"));
						user.setSex(map.get("sex"));
						user.setSexName(map.get("sexName"));
						user.setComment(map.get("comment"));
						user.setIsReply(map.get("isReply"));
						user.setCreate_time(map.get("createTime"));
						user.setReplyNickName(map.get("replyNickName"));
						user.setId(map.get("partakeid"));

						// The User is built from the map, but only its nickname is used, in the
						// prompt text.
						DialogUtil.showNormalDialog2(context, "通知", "有"
								+ user.getNickname() + "的新消息", "现在去看",
								new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										Intent in = new Intent(context,
												MsgDetailActivity.class);
										Bundle b = new Bundle();
										b.putSerializable("msg", messg);
										in.putExtras(b);

										// Opens a fresh instance of this activity with the message
										// under the key "msg", which getData reads.
										startActivity(in);
									}
								}, "稍后去看", new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										List<String> list = SharedPrefsUtil
												.getArray(
														getApplicationContext(),
														"message_unread");
										// The contains check keeps each message id in the
										// "message_unread" list at most once.
										if (!list.contains(s1)) {
											list.add(s1);
											SharedPrefsUtil.putArray(
													getApplicationContext(),
													list, "message_unread");
										}
										sweetAlertDialog.dismiss();
									}
								});
					}
					break;
				}

			}

		};

	}

	/**
	 * Reports the keyboard as shown when the window's visible frame ends well above the root
	 * view's bottom. With density 3 the threshold is 300 px, so a 700 px gap returns true and a
	 * 150 px gap returns false.
	 */
	private boolean isKeyboardShown(View rootView) {
		// 可见区域底部与根布局底部的差值超过该高度(dp)时，认为键盘已弹出
		final float KEYBOARD_MIN_HEIGHT_DP = 100;

		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > KEYBOARD_MIN_HEIGHT_DP * dm.density;
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_msg_detail3;
	}

	@Override
	protected void findByid() {
		ll_height = (LinearLayout) findViewById(R.id.ll_height);

		invite_information_back = (ImageView) findViewById(R.id.invite_information_back_two);
		name_tv = (TextView) findViewById(R.id.textview_name);
		faqitime_tv = (TextView) findViewById(R.id.faqi_time);
		yaoyuecontent_tv = (TextView) findViewById(R.id.yaoyue_content);
		number_tv = (TextView) findViewById(R.id.list_number);
		himSay_tv = (TextView) findViewById(R.id.list_say);
		time_tv = (TextView) findViewById(R.id.list_time_two);
		coffceName_tv = (TextView) findViewById(R.id.list_local_two);
		coffceAddress_tv = (TextView) findViewById(R.id.list_local2_two);
		joinnum_tv = (TextView) findViewById(R.id.join_in_num);
		type_iv = (ImageView) findViewById(R.id.addinvite_image);

		yes_img = (ImageView) findViewById(R.id.receive_img);
		no_img = (ImageView) findViewById(R.id.refused_img);

		accept_or_refused_layout = (LinearLayout) findViewById(R.id.accept_refused_layout);

		accept_status_layout = (LinearLayout) findViewById(R.id.accept_refused_layout1);
		accept_status_tv = (TextView) findViewById(R.id.accept_status_tv);

		photo_iv = (ImageView) findViewById(R.id.msg_detail_photo_);
		sex_iv = (ImageView) findViewById(R.id.msg_detail_usersex_);
		age_tv = (TextView) findViewById(R.id.msg_detail_userage_);
		lables_tv = (TextView) findViewById(R.id.msg_datail_leables_);
		yaoyue_type_msg = (TextView) findViewById(R.id.yaoyue_type_msg);

		isFollow_iv = (ImageView) findViewById(R.id.msg2_guanzhu);

		rl_all = (RelativeLayout) findViewById(R.id.msg_rr);
		loaclLayout = (LinearLayout) findViewById(R.id.list_local_name);
		// 地图
		msg_local_lbs_layout = (LinearLayout) findViewById(R.id.msg_local_lbs_layout);

		ll_all = (LinearLayout) findViewById(R.id.ll_all);

	}

	@Override
	protected void setListener() {

		invite_information_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// Accept sends type "2" and refuse sends type "3"; acceptOrRefuse passes the same value on
		// to resetReceiveOrRefuse.
		yes_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptOrRefuse("2");
			}

		});

		no_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptOrRefuse("3");
			}

		});

		loaclLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到场所页面
				Intent in = new Intent(context, StroeActivity.class);
				startActivity(in);
			}

		});

		msg_local_lbs_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到地图页面
				Intent in = new Intent(context, BaseMapActivity.class);
				startActivity(in);
			}

		});

		isFollow_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until a load has filled joiner, since the publisher id comes from it.
				if (joiner != null) {
					addFollow(joiner.getPublisherId());
				}
			}

		});

		photo_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (joiner == null) {
					return;
				}
				// A publisher id equal to the logged-in user's id opens the user's own profile.
				// Any other id opens the other-user profile, passing a User that carries only the
				// id and header picture.
				if (joiner.getPublisherId().equals(Constant.user.getId())) {
					Intent in = new Intent(context, UserInfoActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(context, UserInfoTwoActivity.class);
					Bundle b = new Bundle();
					User user = new User();
					user.setId(joiner.getPublisherId());
					user.setHeaderpic(joiner.getPublisherHeaderpic());

					b.putSerializable("user", user);

					in.putExtras(b);
					startActivity(in);
				}
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing "phone" value yields the default "0" and is treated as logged out, which opens
		// the login screen and finishes this one. The reload below runs on every resume, so the
		// details are fetched again whenever this screen comes back to the front.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(),
				"phone", "0");
		if ("0".equals(phone)) {
			Intent In = new Intent(this, NewLoginActivity.class);
			startActivity(In);
			finish();
		}
		loadDataFromUrl();
	}

	@Override
	protected void getData() {
		// With no extras, msg stays null; loadDataFromUrl reads it, so the intent must carry a
		// Messg under "msg".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.msg = (Messg) bundle.getSerializable("msg");
			this.position = bundle.getInt("position");
		}
	}

	/**
	 * Called only after the server confirms the change. Type "2" shows the accepted image, and any
	 * other type shows the refused image. Both buttons end up disabled, so the answer cannot be
	 * sent twice from this screen.
	 */
	private void resetReceiveOrRefuse(String type) {
		if ("2".equals(type)) {
			yes_img.setImageResource(R.drawable.btn_single_invite_accepted);
			yes_img.setEnabled(false);
			no_img.setEnabled(false);
		} else {
			no_img.setImageResource(R.drawable.btn_single_invite_refused);

		}
		yes_img.setEnabled(false);
		no_img.setEnabled(false);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Sends the message id of the loaded record together with the chosen type and the user's id
	 * and token. The method does nothing before the first load.
	 */
	private void acceptOrRefuse(final String type) {
		if (joiner == null) {
			return;
		}
		String url = Constant.HTTPURL + "Message/messageUpdate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("messageId", this.joiner.getMessageId());
		params.addBodyParameter("type", type);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());

		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络获取失败",
								Toast.LENGTH_LONG).show();

					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						System.out.println("输出的结果是：" + info.result);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject ob = new JSONObject(info.result);
							String msg = ob.getJSONObject("data").getString(
									"result");

							// The buttons change only when the result text exactly equals the
							// server's "status updated" string. Any other result leaves them
							// enabled and shows nothing.
							if ("状态更新成功".equals(msg)) {
								resetReceiveOrRefuse(type);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据处理出错",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Called only from a successful loadDataFromUrl. It ends by dismissing the loading dialog that
	 * loadDataFromUrl left showing.
	 */
	private void refrashData() {

		name_tv.setText(this.joiner.getPublisher());
		faqitime_tv
				.setText(DataFormatUtils.MakeToDate(this.joiner.getCreateTime()));
		yaoyuecontent_tv.setText(this.joiner.getContent());
		number_tv.setText(this.joiner.getNumber());
		himSay_tv.setText(this.joiner.getPayTypeName());
		time_tv.setText(DataFormatUtils.MakeToDate(this.joiner.getActiveTime()));
		coffceName_tv.setText(Html.fromHtml(this.joiner.getStoreName()));
		coffceAddress_tv.setText(this.joiner.getStoreAddress());
		joinnum_tv.setText(this.joiner.getPartakeCount());

		// The icon and tagline are chosen by exact type name: coffee, wine, then party. Any other
		// name, including null, falls through to the board-game icon.
		if ("咖啡".equals(this.joiner.getActiveTypeName())) {
			type_iv.setImageResource(R.drawable.icon_invite_coffee_circle);
			yaoyue_type_msg.setText("一起喝咖啡吧");
		} else if ("酒".equals(this.joiner.getActiveTypeName())) {
			type_iv.setImageResource(R.drawable.icon_invite_wine_circle);
			yaoyue_type_msg.setText("一起喝酒吧");
		} else if ("派对".equals(this.joiner.getActiveTypeName())) {
			type_iv.setImageResource(R.drawable.icon_invite_party_circle);
			yaoyue_type_msg.setText("一起party吧");
		} else {
			type_iv.setImageResource(R.drawable.icon_invite_boardgames_circle);
			yaoyue_type_msg.setText("一起游戏吧");
		}
		// 0:不是我的邀约 1：是我的邀约

		if ("0".equals(joiner.getIsMe())) {
			// 不是我的邀约
			this.accept_or_refused_layout.setVisibility(View.GONE);// 接收拒绝
			this.isFollow_iv.setVisibility(View.GONE);// 是否关注
			this.accept_status_layout.setVisibility(View.VISIBLE);// 邀约处理状态
		} else {
			// 我的邀约
			isFollow_iv.setVisibility(View.VISIBLE);
			// An isFollow of "1" shows the followed image and disables the button, the same state
			// addFollow sets after a successful follow.
			if ("1".equals(this.joiner.getIsFollow())) {

				isFollow_iv.setImageResource(R.drawable.btn_attention_has);
				isFollow_iv.setEnabled(false);
			} else {
				isFollow_iv.setEnabled(true);
				isFollow_iv.setImageResource(R.drawable.btn_attention);
			}
			// Only for the user's own invitation are accept and refuse offered; for other
			// invitations the status text is shown instead.
			this.accept_or_refused_layout.setVisibility(View.VISIBLE);
			this.accept_status_layout.setVisibility(View.GONE);
			// A partake status of "1" shows accepted and "2" shows refused, and both lock the
			// buttons. Any other value leaves both buttons enabled.
			if ("1".equals(this.joiner.getPartakeStatus())) {
				this.yes_img.setImageResource(R.drawable.btn_single_invite_accepted);
				yes_img.setEnabled(false);
				no_img.setEnabled(false);
			} else if ("2".equals(this.joiner.getPartakeStatus())) {

				this.no_img.setImageResource(R.drawable.btn_single_invite_refused);
				yes_img.setEnabled(false);
				no_img.setEnabled(false);
			} else {
				yes_img.setEnabled(true);
				no_img.setEnabled(true);
			}
		}

		// Loads the publisher's header picture into photo_iv through xUtils BitmapUtils; a new
		// instance is created on each refresh.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(photo_iv, this.joiner.getPublisherHeaderpic());

		// Only the exact name "男" (male) gets the male icon; every other value, including null,
		// gets the female icon.
		if ("男".equals(this.joiner.getPublisherSexName())) {
			sex_iv.setImageResource(R.drawable.icon_male_vp);
		} else {
			sex_iv.setImageResource(R.drawable.icon_female_vp);
		}
		age_tv.setText(this.joiner.getPublisherAge());
		// Joins job, status and style with commas, skipping empty parts. For example, job "A", an
		// empty status and style "C" give "A,C"; if all three are empty, the label text is empty.
		StringBuffer sb = new StringBuffer();
		if (!StrUtil.isEmpty(this.joiner.getPublisherUserJobsName())) {
			sb.append(this.joiner.getPublisherUserJobsName());
		}
		if (!StrUtil.isEmpty(this.joiner.getPublisherUserStatusName())) {
			if (!StrUtil.isEmpty(sb.toString())) {
				sb.append(",");
			}
			sb.append(this.joiner.getPublisherUserStatusName());
		}
		if (!StrUtil.isEmpty(this.joiner.getPublisherUserStyleName())) {
			if (!StrUtil.isEmpty(sb.toString())) {
				sb.append(",");
			}
			sb.append(this.joiner.getPublisherUserStyleName());
		}
		lables_tv.setText(sb.toString());
		accept_status_tv.setText(this.joiner.getMessageStatusName());

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns the height of the decor view's visible frame, which excludes the status bar and also
	 * any area the soft keyboard covers.
	 */
	public int screenNoStatusHeight() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int h1 = rect.height();// 屏幕高度（不包含上方状态栏的高度）
		return h1;
	}

	/**
	 * Posts the three fields of msg plus the user's id and token, so msg and Constant.user must
	 * both be set. On success the dialog stays up until refrashData dismisses it.
	 */
	private void loadDataFromUrl() {
		String url = Constant.HTTPURL + "Message/messageInfo";
		RequestParams params = new RequestParams();
		params.addBodyParameter("messageId", this.msg.getId());
		params.addBodyParameter("messageType", this.msg.getType());
		params.addBodyParameter("messageInfoId", this.msg.getInfoId());

		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络获取失败",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject ob = new JSONObject(info.result);
							// Each successful load replaces joiner completely, so the click
							// handlers always act on the most recently loaded record.
							joiner = BeansUtil
									.getJoner(ob.getString("data"));

							refrashData();
						} catch (JSONException e) {
							e.printStackTrace();
							// Dismissed here because refrashData, which normally closes the
							// dialog, does not run when parsing fails.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), "数据处理失败",
									Toast.LENGTH_SHORT).show();

						}
					}
				});
	}

	/**
	 * Posts the publisher's id as himId. On the exact success text, the button switches to its
	 * followed state.
	 */
	private void addFollow(String menberId) {
		String url = Constant.HTTPURL + "Member/newFollow";
		RequestParams params = new RequestParams();
		params.addBodyParameter("himId", menberId);

		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络获取失败",
								Toast.LENGTH_LONG).show();

					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject ob = new JSONObject(info.result);
							String msg = ob.getJSONObject("data").getString(
									"result");
							if ("关注成功".equals(msg)) {
								MsgDetailActivity.this.isFollow_iv
										.setImageResource(R.drawable.btn_attention_has);
								MsgDetailActivity.this.isFollow_iv
										.setEnabled(false);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据处理失败",
									Toast.LENGTH_SHORT).show();

						}
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. The event is always passed on to super, so the tap still
		// reaches the view under it after the keyboard is hidden.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Compares the touch point with the EditText's rectangle in window coordinates. For an
		// EditText at (40, 500) that is 600×120, a touch at (100, 550) keeps the keyboard and a
		// touch at (100, 700) hides it. Because the bounds are strict, a touch exactly on the edge
		// counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token means the focused view is not attached to a window, so nothing is hidden.
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
