/*
 * Shows the logged-in member's profile and keeps it in step with the server. On each resume it
 * either sends the visitor to login, when no phone number is stored, or posts the member id and
 * token to fetch the profile. The fetched profile fills the text fields, the label row, a square
 * head-picture pager with page dots, and a photo grid. The first head picture carries a like
 * overlay; each tap posts a like or unlike, then updates the count in both the shown user and the
 * shared Constant.user and notifies watchers. The fields user, userinfo, dots and olddotindex are
 * shared between these network callbacks and the click and page listeners. The back arrow and the
 * back key both return the current user under result code 10001.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvibex.ukongm.adapter.MyGridAdapter;
import com.pelvibex.ukongm.adapter.MyVpAdapgerThree;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.Photo;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.bean.UserInfo;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.MainImgChangeHelper;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.CustomViewPager;
import com.pelvibex.ukongm.view.MyGridView;
import com.pelvibex.ukongm.view.WindowSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息主页
 */
public class UserInfoActivity extends BaseActivity {
	private Context context;
	private ImageView back_iv,sex_iv;
	private LinearLayout dotcontaint;
	private LinearLayout ll_qr_code;
	private CustomViewPager headPic_vp;
	private MyGridView photo_gv;
	private ArrayList<View> imgs;
	private ArrayList<View> dots;
	int count = 0;
	/**
	 * Index of the dot now drawn as focused; onPageSelected moves it to the new page, and
	 * resetViews sets it back to 0 whenever the pages are rebuilt.
	 */
	int olddotindex = 0;
	private TextView name_tv1, name_tv2, age_tv, label_tv, xingzuo_tv, laizi_tv,
			zhiye_tv, qianming_tv,biaoqian_tv,bianji_tv;
	private LinearLayout lable_layout,fans_layout,frends_layout,attenions_layout;
	private UserInfo userinfo;
	private Dialog dialog;
	
	/**
	 * Starts as the User from the intent (see getData), is replaced by the loaded profile's user
	 * in resetViews, is changed by like taps, and is what both back paths return.
	 */
	private User user;
	
	/**
	 * Values of the "type" extra sent to FriendsActivity by the fans, followed and friends rows,
	 * in that order.
	 */
	public static final String FANS="1";
	public static final String ATTENIONS="2";
	public static final String FRENDS="3";

	private Boolean isHomeCome = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		// back_iv is used right after super.onCreate, so it must already have been bound by
		// findByid by then, or these calls would throw a NullPointerException.
		back_iv.setFocusable(true);
		back_iv.setFocusableInTouchMode(true);
		// Gives the back arrow initial focus, even in touch mode.
		back_iv.requestFocus();

	}

	/**
	 * 设置UI元素数据
	 */
	private void resetViews() {
		// 用户基础信息
		User user = userinfo.getUser();

		// Replaces the user that came in the intent, so the back paths hand back the freshly
		// loaded user rather than the one passed in.
		this.user = user;
		name_tv1.setText(user.getNickname());
		name_tv2.setText(user.getNickname());

		age_tv.setText(user.getAge());
		// Only "1" selects the male icon; any other value, including an empty string, shows the
		// female icon.
		if (user.getSex().equals("1")) {
			sex_iv.setImageResource(R.drawable.icon_male_vp);
		}else {
			sex_iv.setImageResource(R.drawable.icon_female_vp);
		}
		label_tv.setText(user.getUserStyleName());
		xingzuo_tv.setText(user.getConstellation());
		laizi_tv.setText(user.getCityName());
		zhiye_tv.setText(user.getUserJobsName());
		String sing = user.getSign();
		// The server can send the literal text "(null)"; in that case the label keeps whatever
		// text it already had.
		if (!"(null)".equals(sing)) {
			qianming_tv.setText(user.getSign());
		}

		// 标签
		String ss = user.getUserStatusName() + "," + user.getUserStyleName();
		if(!StrUtil.isEmpty(ss)){
			// For example, status "学生" and style "运动" give "学生,运动", which becomes two label views,
			// each with a 10 px left margin. split drops trailing empty strings, so "学生," gives
			// one label.
			String[] lables = ss.split(",");

			biaoqian_tv.setVisibility(View.INVISIBLE);
			// resetViews runs after every load, and loads happen on every resume, so old labels
			// are cleared first to keep them from piling up.
			lable_layout.removeAllViews();

			for (int i = 0; i < lables.length; i++) {
				TextView textView = new TextView(context);
				textView.setBackgroundResource(R.drawable.lable_bg);
				textView.setText(lables[i]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				textView.setLayoutParams(lp);
				lable_layout.addView(textView);
			}

		}

		getImageViewList(userinfo.getHeadpicList());
		// Rebuilt pages start at page 0, so the focused dot index must start there too.
		olddotindex = 0;
		// With a single head picture no dot row is built; dots keeps whatever it held before,
		// which may be null on the first load.
		if (userinfo.getHeadpicList().size() > 1) {
			getDotList(userinfo.getHeadpicList());
			dots.get(0).setBackgroundResource(R.drawable.dot_focus);
		}
		headPic_vp.setAdapter(new MyVpAdapgerThree(context, imgs));

		MyGridAdapter adapter = new MyGridAdapter(context,
				userinfo.getPhotoList());
		photo_gv.setAdapter(adapter);
	}

	/**
	 * 网络加载用户信息数据
	 */
	private void loadDataFromUrl() {
		// The request always uses the logged-in Constant.user, not the user passed in the intent.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());

		String url = Constant.HTTPURL + "Member/myInfo";
		// The loading dialog is shown before the request and dismissed in both callbacks, so a
		// failed request never leaves it open.
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String res = info.result;
						System.out.println("请求个人中心结果：" + res);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(res);
							// A missing "status" key throws JSONException, which the catch below
							// logs; the dialog has already been dismissed by then.
							String status = jsonObject.getString("status");
							// If the status is not "ok", userinfo keeps its previous value (null on
							// the first load); the views are redrawn only when there is one.
							if ("ok".equals(status)) {
								userinfo = BeansUtil
										.getUserInfo(jsonObject
												.getString("data"));
							} else {
								Toast.makeText(getApplicationContext(),
										"暂无数据", Toast.LENGTH_SHORT)
										.show();
							}
							if (userinfo != null) {
								resetViews();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_user_info;
	}

	@Override
	protected void findByid() {
		back_iv = (ImageView) findViewById(R.id.information_back);
		dotcontaint = (LinearLayout) findViewById(R.id.dotcontaint);
		ll_qr_code = (LinearLayout) findViewById(R.id.ll_qr_code);
		headPic_vp = (CustomViewPager) findViewById(R.id.vp);

		photo_gv = (MyGridView) findViewById(R.id.userinfo_gridview);
		name_tv1 = (TextView) findViewById(R.id.userinfo_name1);
		name_tv2 = (TextView) findViewById(R.id.user_name);
		age_tv = (TextView) findViewById(R.id.user_age);
		label_tv = (TextView) findViewById(R.id.userinfo_label);
		xingzuo_tv = (TextView) findViewById(R.id.userinfo_xingzuo);
		laizi_tv = (TextView) findViewById(R.id.userinfo_laizi);
		zhiye_tv = (TextView) findViewById(R.id.userinfo_zhiye);
		qianming_tv = (TextView) findViewById(R.id.userinfo_qianming);
		biaoqian_tv = (TextView) findViewById(R.id.userinfo_biaoqian);
		sex_iv = (ImageView) findViewById(R.id.userinfo_sex);
		bianji_tv = (TextView) findViewById(R.id.userinfo_bianji);
		
		fans_layout = (LinearLayout) findViewById(R.id.userinfo_fenshi_layout);
		frends_layout = (LinearLayout) findViewById(R.id.userinfo_haoyou_layout);
		attenions_layout = (LinearLayout) findViewById(R.id.userinfo_guanzhu_layout);
		
		lable_layout = (LinearLayout) findViewById(R.id.userinfo_lable_layout);

	}

	@Override
	protected void setListener() {
		// 返回
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				in.putExtras(bundle);
				// Same result code and extra as onBackPressed, so the caller sees the same outcome
				// whichever way the user leaves.
				setResult(10001, in);
				finish();

			}
		});
		// 编辑
		bianji_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first successful load userinfo is null, so the edit tap does nothing.
				if (userinfo == null) {
					return;
				}
				Intent in = new Intent(context, UserinfoEditActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("userinfo", userinfo);
				in.putExtras(b);
				startActivity(in);

			}
		});
		headPic_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Relies on dots having one entry per pager page, which getDotList builds only
				// when there is more than one head picture.
				dots.get(olddotindex).setBackgroundResource(R.drawable.dot_nomal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focus);

				olddotindex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		fans_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//粉丝
				Intent intent=new Intent(context, FriendsActivity.class);
				Bundle bundle=new Bundle();
				// Passes the logged-in Constant.user, not the user shown on this screen.
				bundle.putSerializable("user", Constant.user);
				bundle.putString("type", FANS);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		attenions_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//关注
				Intent intent=new Intent(context, FriendsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("user", Constant.user);
				bundle.putString("type", ATTENIONS);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		frends_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//好友
				Intent intent=new Intent(context, FriendsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("user", Constant.user);
				bundle.putString("type", FRENDS);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		ll_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The QR payload is the id and token joined by "#"; for example, id "12" and token
				// "abc" give "12#abc".
				String content = Constant.user.getId() +
						"#" + Constant.user.getToken();
				// Looks up the avatar in the xUtils disk cache by its URL; null means it is not
				// cached yet.
				File f = BitmapHelper
						.getBitmapUtils(UserInfoActivity.this)
						.getBitmapFileFromDiskCache(Constant.user.getHeaderpic());
				Bitmap logo = null;
				// 头像尚未缓存时不带头像显示二维码
				if (f != null) {
					try {
						FileInputStream in = new FileInputStream(f);
						try {
							logo = BitmapFactory.decodeStream(in);
						} finally {
							// The stream is closed in finally even when decoding throws; a failure
							// to close is only logged.
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Rounds the decoded avatar's corners with a radius of 20 before it is
						// used as the QR logo.
						logo = ImageUtil.createRoundConerImage(logo, 20f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				QRCodeUtil.showPopuQRCode(
						UserInfoActivity.this, view,
						content, "将二维码展示给前台扫描即可", logo);
			}
		});

	}

	@Override
	protected void getData() {
		// 获取用户在好友/关注等界面获取其按钮后得到此用户
		try {
			// Missing extras make getExtras() return null, and the NullPointerException is caught
			// here, so user stays null until resetViews sets it.
			user = (User) getIntent().getExtras().getSerializable("user");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// "0" is the default when no phone is stored, and is read as "not logged in".
		String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
		if ("0".equals(phone)) {
			Intent In = new Intent(context, NewLoginActivity.class);
			startActivity(In);
			finish();
			// Returning here stops a profile load for an activity that is already finishing.
			return;
		}
		//加载数据
		loadDataFromUrl();
	}

	/**
	 * 设置dot小圆点
	 * 
	 * @param list
	 */
	private void getDotList(List<Photo> list) {
		// A fresh list and an emptied container mean repeated loads do not add extra dots; each
		// photo gets one dot view.
		dots = new ArrayList<View>();
		dotcontaint.removeAllViews();
		for (int i = 0; i < list.size(); i++) {

			View view = LayoutInflater.from(this).inflate(R.layout.dot_layout,
					null);
			View dot = (View) view.findViewById(R.id.dotView);
			dots.add(dot);
			dotcontaint.addView(view);
		}

	}

	/**
	 * viewpager设置图片
	 * 
	 * @param list
	 */
	private void getImageViewList(List<Photo> list) {
		// Replaces the page list each call; the pager gets a new adapter over this list in
		// resetViews.
		imgs = new ArrayList<View>();
		BitmapUtils btUtil = new BitmapUtils(this);
		for (int i = 0; i < list.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.img_item, null);
			//主页点赞
			if (i == 0){
				likeNumber(view);
			}
			ImageView img = (ImageView) view.findViewById(R.id.img_item_img);
			// 设置宽高
			int width = WindowSize.getWidth(context);
			ViewGroup.LayoutParams para = img.getLayoutParams();
			para.width = width;
			para.height = width;
			img.setLayoutParams(para);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// BitmapUtils fetches the URL into the view, so pages show before their images arrive.
			btUtil.display(img, list.get(i).getUrl());
			imgs.add(view);
		}
	}

	/**
	 * 主页中心点赞
	 * @param view
	 */
	private void likeNumber(View view) {
		RelativeLayout rl_home_like = (RelativeLayout) view.findViewById(R.id.rl_home_like);
		rl_home_like.setVisibility(view.VISIBLE);

		final ImageView iv_home_like = (ImageView) view.findViewById(R.id.iv_home_like);
		final TextView tv_home_like = (TextView) view.findViewById(R.id.tv_home_like);
		// user must be set here, which holds because resetViews assigns it before calling
		// getImageViewList.
		if ("0".equals(user.getLike_count())) {
			tv_home_like.setText("0");
		} else {
			tv_home_like.setText(user.getLike_count());
		}
		// An is_like value other than 0 or 1 leaves the icon the layout defines.
		if (user.getIs_like() == 0) {                                //不喜欢
			iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
		}
		if (user.getIs_like() == 1) {                                //喜欢
			iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));
		}
		rl_home_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the opposite of the current state: "1" to like when not liked, "0" to
				// unlike when liked; the id passed as the like target is Constant.user's id.
				if (user.getIs_like() == 0) {                               //没有点赞
					HomeLike(Constant.user.getId(), "1",iv_home_like,tv_home_like,user);
				}
				if (user.getIs_like() == 1) {                              //取消点赞
					HomeLike(Constant.user.getId(), "0",iv_home_like,tv_home_like,user);
				}
			}
		});
	}

	/**
	 * 点赞操作
	 * @param like_member_id      被点赞人id
	 * @param status_like           "1"点赞，"0"取消点赞
	 * @param iv_home_like          点赞图标imageview
	 * @param tv_home_like          点赞数量textview
	 * @param user
	 */
	public void HomeLike(String like_member_id,final String status_like, final ImageView iv_home_like, final TextView tv_home_like, final User user) {
		// Posts the caller's id and token, the target id and the requested status.
		String url = Constant.HTTPURL + "member/likeMemberAvatar";
		Log.i("主页点赞member_id", Constant.user.getId());
		Log.i("主页点赞like_member_id", like_member_id);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		params.addBodyParameter("like_member_id", like_member_id);
		params.addBodyParameter("status", status_like);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String rsString = info.result;
				Log.i("主页点赞", getRequestUrl());
				Log.i("主页点赞", rsString);
				try {
					JSONObject jsonObject = new JSONObject(rsString);
					String status = jsonObject.getString("status");
					if ("ok".equals(status)) {                              //点赞成功
						// The new count comes from the text on screen, not from the server; for
						// example, "5" becomes "4" on unlike, and "5" becomes "6" on like. The
						// text must parse as an integer.
						if ("0".equals(status_like)){                         //出现取消点赞
							iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_unlike));
							tv_home_like.setText("" + (Integer.valueOf(tv_home_like.getText().toString().trim()) - 1));                         //点赞数量-1
							// The count and state are written to both this screen's user and
							// Constant.user, so the result returned on back and any later screen
							// agree.
							user.setLike_count(tv_home_like.getText().toString().trim());        	//点赞数-1
							Constant.user.setLike_count(tv_home_like.getText().toString().trim());  //修改或保存主页设置缓存
							user.setIs_like(0);
							Constant.user.setIs_like(0);
						}
						if ("1".equals(status_like)){
							iv_home_like.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_like));            //红心
							tv_home_like.setText("" + (Integer.valueOf(tv_home_like.getText().toString().trim()) + 1));                         //点赞数量+1
							user.setLike_count(tv_home_like.getText().toString().trim());        	//点赞数+1
							Constant.user.setLike_count(tv_home_like.getText().toString().trim());  //修改或保存主页设置缓存
							user.setIs_like(1);
							Constant.user.setIs_like(1);
						}
						// Watchers are notified with Constant.user only after both user objects
						// have been updated.
						MainImgChangeHelper.newInstance().notifyWatchers(Constant.user);
					} else {
						// A non-ok reply is expected to carry data.ErrMsg; if either key is
						// missing, JSONException is thrown and handled below.
						JSONObject json = jsonObject.getJSONObject("data");
						Toast.makeText(getApplicationContext(), json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// The dialog was already dismissed at the start of onSuccess, so this check
					// normally finds it closed.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Returns the same result as the back arrow; finish is called before super.onBackPressed.
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		in.putExtras(bundle);
		setResult(10001, in);
		finish();	
		super.onBackPressed();
	}
	
}
