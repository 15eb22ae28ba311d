/*
 * Feeds a ViewPager with one page per User: instantiateItem inflates a page or takes the cached
 * one, getViewPagerView fills it and wires the invite, profile and like clicks, and destroyItem
 * unregisters the page's watcher, frees its bitmap and caches the view for reuse. Like toggling
 * goes through HomeLike, which posts to the server and, on success, flips the icon, moves the
 * shown count by one and writes the new state back into the User. Watchers registered with
 * MainImgChangeHelper let like changes made elsewhere reach a page still showing that user. One
 * loading dialog, built in the constructor, is shared by every like request.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.myinterface.MainImgChangeHelper;
import com.pelvibex.ukongm.myinterface.UserChangrWatcherInterface;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.RoundAngleImageView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页ViewPager的适配器
 */
public class MyVpAdapterHome extends PagerAdapter {
	private Activity context;
	private List<User> list;
	private String storeType;
	/**
	 * Holds views taken out by destroyItem for reuse by instantiateItem; because destroyItem
	 * empties it before adding, it never holds more than one view.
	 */
	private LinkedList<View> mCaches = new LinkedList<View>();// 缓存View
	/**
	 * Set by setPrimaryItem to the page the pager treats as current; getPrimaryItem returns it,
	 * and it stays null until the pager first calls setPrimaryItem.
	 */
	private View mCurrentView;
	/**
	 * Loading dialog shown while a like request is in flight and dismissed in either callback.
	 */
	Dialog dialog;

	public MyVpAdapterHome(Activity context, List<User> listR,String storeType) {
		super();
		this.context = context;
		this.list = listR;
		this.storeType = storeType;
		dialog=DialogUtil.createLoadingDialog(context, "正在加载数据...");
	}

	@Override
	public int getCount() {
		// Both branches give list.size(), so an empty list yields zero pages.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Emptying the cache first means only the view being destroyed is kept, so instantiateItem
		// can reuse at most the last removed page.
		if (mCaches.size() > 0) {
			mCaches.clear();
		}
		View view= ((View) object);
		// Unregisters the watcher bound to this page, so like updates stop touching a view that is
		// leaving the pager; the next bind registers a fresh one.
		MainImgChangeHelper.newInstance().removeWatcher(((ViewHolder) view.getTag()).watcher);
		RoundAngleImageView imageView = (RoundAngleImageView) view.findViewById(R.id.vp_img);
		try{
			// xUtils加载中的图片是AsyncDrawable，转换会抛出异常
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			Log.d("...desimg..","我执行了");
			if (bitmapDrawable != null) {
				Bitmap bm = bitmapDrawable.getBitmap();
				if (bm != null && !bm.isRecycled()) {

					Log.d("...desimg..","被回收了"+bm.getByteCount());
					// Clearing the image first keeps the view from drawing the bitmap after
					// recycle() frees it.
					imageView.setImageResource(0);
					bm.recycle();
				}
			}
		}catch (Exception e){
			Log.i("destroyItem","com.lidroid.xutils.bitmap.core.AsyncDrawable cannot be cast to android.graphics.drawable.BitmapDrawable");
			e.printStackTrace();
		}


		container.removeView((View) view);
		mCaches.add((View) view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		ViewHolder mHolder = null;
		// With no cached view, a page is inflated and its child views are looked up once into a
		// ViewHolder stored as the tag; a cached view reuses that holder instead.
		if (mCaches.size() == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.viewpager_item,
					null);
			mHolder = new ViewHolder();
			mHolder.tv = (TextView) view.findViewById(R.id.vp_name);
			mHolder.age = (TextView) view.findViewById(R.id.vp_age);
			mHolder.biaoqian = (TextView) view.findViewById(R.id.vp_qianming);
			mHolder.yaoyue = (ImageView) view.findViewById(R.id.vp_pin_or_yao);
			mHolder.animate_tv = (TextView) view.findViewById(R.id.vp_animate);
			mHolder.tv_job = (TextView) view.findViewById(R.id.user_job);
			mHolder.sex = (ImageView) view.findViewById(R.id.vp_sex);// 性别
			mHolder.rl_home_like= (RelativeLayout) view.findViewById(R.id.rl_home_like);
			mHolder.iv_home_like= (ImageView) view.findViewById(R.id.iv_home_like);
			mHolder.tv_home_like= (TextView) view.findViewById(R.id.tv_home_like);
			mHolder.img = (RoundAngleImageView) view.findViewById(R.id.vp_img);
			view.setTag(mHolder);

		} else {
			view = mCaches.removeFirst();
			mHolder = (ViewHolder) view.getTag();
		}
		view = getViewPagerView(position, view, mHolder);
		container.addView(view);

		return view;
	}
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all live
		// pages, so changes to the list always show.
		return PagerAdapter.POSITION_NONE;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	/**
	 * Binds the user at position into a possibly reused view. Each bind also registers a watcher
	 * with MainImgChangeHelper, which destroyItem removes.
	 */
	private View getViewPagerView(int position, View view, ViewHolder mHolder) {
		final User user = list.get(position);
		// Recorded so the watcher below can tell whether this view has since been rebound to
		// another User object.
		mHolder.boundUser = user;
		mHolder.tv.setText(user.getNickname());
		mHolder.age.setText(user.getAge());
		mHolder.biaoqian.setText(user.getUserStyleName());
		mHolder.animate_tv.setText(user.getAnimate());
		mHolder.tv_job.setText(user.getUserJobsName());
		// 判断是否是自己，自己不能邀约自己
		if (user.getId().equals(Constant.user.getId())) {
			mHolder.yaoyue.setVisibility(View.INVISIBLE);
			mHolder.yaoyue.setClickable(false);
		} else {
			mHolder.yaoyue.setVisibility(View.VISIBLE);
			mHolder.yaoyue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, TalkingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", storeType);
					bundle.putSerializable("user",user);
					in.putExtras(bundle);
					context.startActivity(in);
				}
			});
		}

		// 0女1男
		if (user.getSex().equals("1")) {
			mHolder.sex.setImageResource(R.drawable.icon_male_vp);
		} else {
			// Any sex value other than "1" gets the female icon.
			mHolder.sex.setImageResource(R.drawable.icon_female_vp);
		}
		DisplayMetrics dm = new DisplayMetrics();//获取分辨率
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int  width = dm.widthPixels;
		int   height = dm.heightPixels;
		int imgheight = mHolder.img.getHeight();//测量控件的高度
		android.view.ViewGroup.LayoutParams para = null;
		para = mHolder.img.getLayoutParams();

		// 设置imageview的宽度和高度，imageview的宽度=高度的7/6
		para.height = (width/6*5);
		// Integer division runs left to right: for a 1080-pixel-wide screen the height is 1080/6*5
		// = 900 and the width 900/6*7 = 1050, with each step truncating.
		para.width = (width/6*5/6*7);

		// Center crop fills the resized box, and BitmapHelper loads the avatar from getHeaderpic
		// into it; while loading, the drawable is not a BitmapDrawable, which is why destroyItem
		// catches the cast.
		mHolder.img.setScaleType(ScaleType.CENTER_CROP);
		BitmapHelper.display(context, mHolder.img, user.getHeaderpic());
		mHolder.img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches pass the User with request code 10001, so the Activity's
				// onActivityResult sees 10001 either way; the logged-in user opens
				// UserInfoActivity, anyone else UserInfoTwoActivity.
				if (user.getId().equals(Constant.user.getId())) {
					Intent in1 = new Intent(context, UserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					in1.putExtras(bundle);
					context.startActivityForResult(in1,10001);
				}else {
					Intent in = new Intent(context, UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					in.putExtras(bundle);
					context.startActivityForResult(in,10001);
				}
			}
		});
		// 对点赞的状态进行改变
		if("0".equals(user.getLike_count())){
			mHolder.tv_home_like.setText("0");
		}else {
			mHolder.tv_home_like.setText(user.getLike_count());
		}
		//如果是取消了赞，显示的是未点赞样式
		if(user.getIs_like()==0){
			// An is_like value other than 0 or 1 sets no icon, leaving whatever a reused view last
			// showed.
			mHolder.iv_home_like.setImageResource(R.mipmap.icon_home_unlike);
		}
		//如果是点赞状态，显示的是点赞的样式
		if(user.getIs_like()==1){
			mHolder.iv_home_like.setImageResource(R.mipmap.icon_home_like);
		}
		mHolder.rl_home_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The request asks for the opposite of the current state: is_like 0 sends status
				// "1" (like) and 1 sends "0" (unlike); the state is read at click time, so
				// HomeLike's success updates to user apply to the next click.
				if(user.getIs_like()==0){
					HomeLike(user.getId(),"1",mHolder.iv_home_like,mHolder.tv_home_like,user,position);
				}
				if(user.getIs_like()==1){
					HomeLike(user.getId(),"0",mHolder.iv_home_like,mHolder.tv_home_like,user,position);
				}
			}
		});
		//对主页发生的相关的改变作一定的处理
		UserChangrWatcherInterface watcher = new UserChangrWatcherInterface() {
			@Override
			public void update(final User watcheruser) {
				// Ignores the update once the holder shows a different User object, or when the
				// notified id belongs to another user.
				if (mHolder.boundUser == user && watcheruser.getId().equals(user.getId())) {
					if("0".equals(watcheruser.getLike_count())){
						mHolder.tv_home_like.setText("0");
					}else {
						mHolder.tv_home_like.setText(watcheruser.getLike_count());
					}
					//如果是取消了赞，显示的是未点赞样式
					if(watcheruser.getIs_like()==0){
						mHolder.iv_home_like.setImageResource(R.mipmap.icon_home_unlike);
					}
					//如果是点赞状态，显示的是点赞的样式
					if(watcheruser.getIs_like()==1){
						mHolder.iv_home_like.setImageResource(R.mipmap.icon_home_like);
					}

					// The notified state is copied into user, which HomeLike updates on success,
					// so later clicks read the current like state.
					user.setLike_count(watcheruser.getLike_count());
					user.setIs_like(watcheruser.getIs_like());
					mHolder.rl_home_like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							if(user.getIs_like()==0){
								HomeLike(user.getId(),"1",mHolder.iv_home_like,mHolder.tv_home_like,user,position);
							}
							if(user.getIs_like()==1){
								HomeLike(user.getId(),"0",mHolder.iv_home_like,mHolder.tv_home_like,user,position);
							}
						}
					});
				}
			}
		};

		mHolder.watcher = watcher;
		MainImgChangeHelper.newInstance().addWatcher(watcher);
		return view;
	}
	/**
	 * 主页点赞
	 */
	public void HomeLike(final String like_member_id, final String status_like , final ImageView iv_home_like,final TextView tv_home_like, final User user,final int position){
		// Posts the logged-in user's member_id and token, the target like_member_id and the status
		// to member/likeMemberAvatar; status "1" likes and "0" unlikes.
		String url = Constant.HTTPURL + "member/likeMemberAvatar";
		Log.i("主页点赞status_like",status_like);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		params.addBodyParameter("like_member_id", like_member_id);
		params.addBodyParameter("status", status_like);
		// The dialog is shown before sending, and each callback dismisses it only if it is still
		// showing.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
										  String message) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(context.getApplicationContext(),
								"网络获取失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String rsString = info.result;
						Log.i("主页点赞",getRequestUrl());
						Log.i("主页点赞",rsString);
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(
									rsString);
							String status = jsonObject.getString("status");
							if ("ok".equals(status)) {
								if ("0".equals(status_like)) {
									iv_home_like.setImageResource(R.mipmap.icon_home_unlike);
									// The new count comes from the text on screen, not from the
									// response, so that text must be a whole number: showing "12",
									// an unlike gives "11" and a like "13", and that text is then
									// stored in the User with the matching is_like.
									tv_home_like.setText(Integer.valueOf(tv_home_like.getText().toString().trim()) - 1 + "");
									user.setLike_count(tv_home_like.getText().toString().trim());
									user.setIs_like(0);
								}
								if("1".equals(status_like)){
									iv_home_like.setImageResource(R.mipmap.icon_home_like);
									tv_home_like.setText(Integer.valueOf(tv_home_like.getText().toString().trim()) +1 + "");
									user.setLike_count(tv_home_like.getText().toString().trim());
									user.setIs_like(1);
								}

							} else {
								// A non-ok status expects a data object carrying ErrMsg, whose
								// text is toasted.
								JSONObject json = jsonObject.getJSONObject("data");
								Toast.makeText(context.getApplicationContext(), json.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (org.json.JSONException e) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Per-page view references kept in the page's tag so a reused page skips findViewById;
	 * boundUser and watcher are replaced on each bind.
	 */
	private class ViewHolder {
		TextView tv;// 名字
		TextView age;// 年龄
		TextView biaoqian;// 标签
		ImageView yaoyue;// 拼or约
		TextView animate_tv;// 点选状态
		TextView tv_job;//行业
		ImageView sex;// 性别
		RelativeLayout rl_home_like;//主页点赞
		ImageView iv_home_like;//主页点赞按钮
		TextView tv_home_like;//主页赞的人数
		RoundAngleImageView img;
		User boundUser;// 当前绑定的用户
		UserChangrWatcherInterface watcher;// 当前注册的观察者
	}
}
