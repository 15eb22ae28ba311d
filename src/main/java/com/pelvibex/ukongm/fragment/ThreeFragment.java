/*
 * Builds a screen with two image buttons, a date card and a store list, sliding the two images in
 * from the bottom and filling the list from a store query. onCreateView inflates the layout and
 * binds the views in initView first, because every later step uses the views it assigns. It then
 * starts the slide-in, wires the click handlers, creates a loading dialog and sends the request.
 * The request callback dismisses the dialog and appends parsed StoreBean entries to the list the
 * adapter reads. When the fragment is hidden, a handler message replays the second image's
 * slide-in.
 */
package com.pelvibex.ukongm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.StroeActivity;
import com.pelvibex.ukongm.adapter.FindStoreAdapter;
import com.pelvibex.ukongm.bean.StoreBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.ui.MiddleActivity;
import com.pelvibex.ukongm.ui.NewActiveActivity;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeFragment extends Fragment {

	/**
	 * Message code the handler reacts to; after one runs, queued copies with this code are
	 * removed.
	 */
	private static final int ANIMATION = 0;

	private ImageView iv_1;
	public ImageView iv_2;
	private ImageView xxxx;
	private ImageView bg;
	private TextView tv_day;
	private TextView tv_week;
	private TextView tv_month;

	private ListView listView;
	/**
	 * Holds every loaded store and is shared by reference with the adapter, so it is cleared or
	 * appended in place and never replaced.
	 */
	private List<StoreBean> list;
	private static final int DURATION = 200;
	private View view;
	/**
	 * Created in onCreateView before the request; each callback dismisses it only if it is still
	 * showing.
	 */
	private Dialog dialog;
	private FindStoreAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.activity_three, container,
				false);
		initView();
		startAnimation();
		setListener();
		// The dialog must exist before loadDataFromUrl so a callback can dismiss it; currPage set
		// to 0 makes a successful response clear the list before appending.
		dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
		currPage = 0;
		loadDataFromUrl();
		return view;
	}

	public void initView() {
		iv_1 = (ImageView) view.findViewById(R.id.img1);
		iv_2 = (ImageView) view.findViewById(R.id.img2);
		xxxx = (ImageView) view.findViewById(R.id.xxxx);
		bg = (ImageView) view.findViewById(R.id.bg);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_month = (TextView) view.findViewById(R.id.tv_month);

		listView = (ListView) view.findViewById(R.id.leon_xListView);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.bg_up_service);
		ImageUtil.setImageViewMathParent(getActivity(), bg, bitmap, 1.0f);

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		// The empty-string prefix turns the day number into text; setText with a bare int would be
		// read as a resource id.
		tv_day.setText("" + date);
		tv_week.setText(getWeekOfDate());
		// Month comes before year, separated by a slash, with no zero padding.
		tv_month.setText(month + "/" + year);

	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index from
	 * 0 to 6; Wednesday is 4, giving index 3, 星期三.
	 */
	public String getWeekOfDate() {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	public void setListener() {
		// The two image clicks open separate activities; the xxxx click calls switchThreeFragment,
		// and its cast requires the host activity to be a MainActivity.
		iv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewActiveActivity.class);
				startActivity(intent);

			}
		});
		iv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MiddleActivity.class);
				startActivity(intent);

			}
		});

		xxxx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity main = (MainActivity) getActivity();
				main.switchThreeFragment();
			}
		});
		// Every row opens StroeActivity with no extras, so the clicked position and store are not
		// passed on.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						StroeActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden && (iv_2 != null)) {
			handler.sendEmptyMessage(ANIMATION);
		}
	}

	@Override
	public void onResume() {
		// iv_2 is dereferenced here, so onCreateView must already have run.
		iv_2.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	/**
	 * Both images start hidden and slide up from one screen height below to their places;
	 * fillAfter keeps them at the end position. iv_1 moves over 400 ms, and its start callback
	 * launches iv_2's own 450 ms slide, so iv_2 lands 50 ms later.
	 */
	public void startAnimation() {
		iv_1.setVisibility(View.INVISIBLE);
		iv_2.setVisibility(View.INVISIBLE);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				ScreenUtils.getScreenHeight(getActivity()), 0);
		translateAnimation.setDuration(400);
		translateAnimation.setFillAfter(true);

		iv_1.startAnimation(translateAnimation);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0, ScreenUtils.getScreenHeight(getActivity()), 0);
				translateAnimation.setDuration(450);
				translateAnimation.setFillAfter(true);
				iv_2.startAnimation(translateAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});

	}

	/**
	 * Reverse of startAnimation: iv_1 slides down by one screen height over 400 ms, and as it
	 * starts iv_2 follows over 450 ms; fillAfter leaves both below their places.
	 */
	public void endAnimation() {

		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				ScreenUtils.getScreenHeight(getActivity()));
		translateAnimation.setDuration(400);
		translateAnimation.setFillAfter(true);

		iv_1.startAnimation(translateAnimation);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0, 0, ScreenUtils.getScreenHeight(getActivity()));
				translateAnimation.setDuration(450);
				translateAnimation.setFillAfter(true);
				iv_2.startAnimation(translateAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});

	}

	/**
	 * On ANIMATION, slides iv_2 up from one screen height below over 400 ms, then drops any
	 * ANIMATION messages still queued so repeated hides give one slide.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ANIMATION:
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0, ScreenUtils.getScreenHeight(getActivity()), 0);
				translateAnimation.setDuration(400);
				translateAnimation.setFillAfter(true);
				iv_2.startAnimation(translateAnimation);
				handler.removeMessages(ANIMATION);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Static, so shared by every ThreeFragment instance; a successful load clears the list only
	 * while this is 0.
	 */
	private static int currPage = 0;
	private static int pageSize;

	/**
	 * Posts member_id and token from Constant.user to the findStores endpoint, with no page
	 * parameter. On success, an ok status whose data is not the text 暂无数据 is read as a JSON array,
	 * and each element is converted to a StoreBean with Gson and appended to list.
	 */
	private void loadDataFromUrl() {
		if (list == null) {
			list = new ArrayList<StoreBean>();
		}
		String url = Constant.HTTPURL + "member/findStores";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// 加载数据失败
						if (dialog != null&&dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String res = info.result;
						if (dialog != null&&dialog.isShowing()) {
							dialog.dismiss();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(res);
							// getString throws JSONException if status or data is missing; the
							// catch below logs it, and the adapter is not updated.
							String status = jsonObject.getString("status");
							// An ok status whose data is 暂无数据 is treated as empty and changes
							// nothing.
							if ("ok".equals(status)&&!"暂无数据".equals(jsonObject.getString("data"))) {
								if (currPage == 0) {
									list.clear();
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									StoreBean storeBean = gson.fromJson(
											jsonArray.get(i).toString(),
											StoreBean.class);
									list.add(storeBean);
								}
								// The adapter wraps the same list object, so later loads into the
								// same list view only need a notify; a new view gets a new adapter.
								if (mAdapter == null || listView.getAdapter() == null) {
									mAdapter = new FindStoreAdapter(getActivity(), list);
									listView.setAdapter(mAdapter);
								}else{
									mAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
