/*
 * Pages through a film list fetched by POST and shows each film as its own page in a ViewPager
 * with a zoom transition. LoadDataFormUrl requests one page and builds a view per film with
 * getViewPagerView into the shared viewlist, then calls resetViews. resetViews binds or refreshes
 * the adapter, advances currPage and installs a listener that requests the next page when a set
 * position is selected. One loading dialog, created in onCreateView, is shown before each request
 * and dismissed in both callbacks.
 */
package com.pelvibex.ukongm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvibex.ukongm.adapter.MyFilmVPAdapter;
import com.pelvibex.ukongm.bean.Film;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.fragment.effect.ZoomOutPageTransformer;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.FilmDetailActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmFragment extends Fragment {

	private ImageView iv_back;
	private TextView title_tv;
	private Context context;
	private Dialog dialog;
	private TextView tv_job;
	private ViewPager headPic_vp;
	private MyFilmVPAdapter vpadapter;
	/**
	 * Offset in the page-selection trigger; being static, it is shared by every instance.
	 */
	private static int REFRUSH = 9;
	/**
	 * Number of batches loaded so far; resetViews increments it after each successful batch, and
	 * it is also the page number the next request sends.
	 */
	private int currPage = 0;// 当前的页

	private int PageSize = 0;// 总的页

	private View view;

	private List<View> viewlist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_film, container, false);
		context = view.getContext();
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		title_tv = (TextView) view.findViewById(R.id.squreView);
		iv_back = (ImageView) view.findViewById(R.id.back);
		headPic_vp = (ViewPager) view.findViewById(R.id.squreitem_vp);
		headPic_vp.setPageTransformer(true, new ZoomOutPageTransformer());
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		// Starting at page 0 makes LoadDataFormUrl clear viewlist, so a recreated view never shows
		// views from an earlier load.
		currPage = 0;

		LoadDataFormUrl(String.valueOf(currPage));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void resetViews() {
		// A new adapter is also needed when the view was recreated: vpadapter survives from
		// before, but the newly inflated pager has no adapter yet.
		if (vpadapter == null || headPic_vp.getAdapter() != vpadapter) {
			vpadapter = new MyFilmVPAdapter(getActivity(), viewlist);
			headPic_vp.setAdapter(vpadapter);
		} else {
			vpadapter.notifyDataSetChanged();
		}
		// Incremented here rather than in the request code, so only a successful, parsed batch
		// counts.
		currPage++;
		// Each call replaces the previous listener, so the trigger below always reads the current
		// currPage.
		headPic_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// (currPage - 1) * 9 + REFRUSH equals currPage * 9: after the first batch currPage
				// is 1 and position 9 triggers, after the second batch it is 2 and position 18
				// triggers.
				if (position == (currPage - 1) * 9 + REFRUSH) {

					dialog.show();

					// currPage already counts the loaded batches, so this asks for the page after
					// the last one loaded.
					LoadDataFormUrl(String.valueOf(currPage));

					vpadapter.notifyDataSetChanged();

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 按照约定格式装配ViewPager试图
	private View getViewPagerView(final Film film) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.film_viewpager_item, null);
		TextView film_name = (TextView) view.findViewById(R.id.film_name);
		TextView tv_count = (TextView) view.findViewById(R.id.film_count);
		TextView film_country = (TextView) view
				.findViewById(R.id.film_desc_cou);
		TextView film_time = (TextView) view.findViewById(R.id.film_desc_time);
		TextView film_category = (TextView) view
				.findViewById(R.id.film_desc_cat);
		TextView film_director = (TextView) view
				.findViewById(R.id.film_director);
		TextView film_starts = (TextView) view.findViewById(R.id.film_stars);
		TextView film_info = (TextView) view.findViewById(R.id.film_info);
		LinearLayout film_person_count = (LinearLayout) view.findViewById(R.id.ll_film_dianying);

		RoundAngleImageView img = (RoundAngleImageView) view
				.findViewById(R.id.vp_img);

		film_name.setText(film.getName());
		// A show count of "0" hides the count row; INVISIBLE keeps its space, so the other fields
		// do not shift.
		if ("0".equals(film.getShow())) {
			film_person_count.setVisibility(View.INVISIBLE);
		} else {
			tv_count.setText(film.getShow());
		}

		film_country.setText(film.getCounty() + " | ");
		film_time.setText(film.getMins());
		film_category.setText(film.getType());
		film_director.setText(film.getDirector());
		film_starts.setText(film.getStars());
		film_info.setText(film.getInfo());

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 手机屏幕的宽度
		int heightPixels = dm.heightPixels;

		int height = img.getHeight();
		// Integer math on the screen width: for 1080 pixels the height is 1080/6*5 = 900 and the
		// width 900/6*7 = 1050, a 7:6 box that CENTER_CROP fills.
		android.view.ViewGroup.LayoutParams para = img.getLayoutParams();
		// 按屏幕宽度设置图片尺寸
		para.height = screenWidth / 6 * 5;
		para.width = (screenWidth / 6 * 5 / 6) * 7;

		img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// BitmapUtils fetches the cover from its address and sets it on the image once loaded, so
		// the view is returned before the picture appears.
		bitmapUtils.display(img, film.getCover());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FilmDetailActivity.class);
				// The detail screen receives the film id under the "film_id" key.
				intent.putExtra("film_id", film.getId());
				startActivity(intent);
			}
		});
		return view;

	}

	/**
	 * The parameter shadows the field of the same name: it is the page text sent as p, and "0"
	 * empties viewlist so the batch replaces earlier views.
	 */
	private void LoadDataFormUrl(String currPage) {
		if (viewlist == null) {
			viewlist = new ArrayList<View>();
		}
		if ("0".equals(currPage)) {
			viewlist.clear();
		}

		String url = Constant.HTTPURL + "/film/getFilmList";

		RequestParams params = new RequestParams();
		params.addBodyParameter("p", currPage);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(getActivity().getApplicationContext(),
								"网络获取失败", Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String rsString = info.result;

						try {

							JSONObject jsonObject = new JSONObject(rsString);

							String status = jsonObject.getString("status");
							if ("ok".equals(status)) {

								JSONArray array = jsonObject
										.getJSONArray("data");

								for (int i = 0; i < array.length(); i++) {

									Film film = BeansUtil.getFilm(array
											.getString(i));
									viewlist.add(getViewPagerView(film));

								}
								// Runs once, after the whole batch is appended, so the adapter
								// sees every new view in one update.
								resetViews();
							} else {
								// On a non-ok status, data is read as an object with an ErrMsg
								// field; the no-data message shows a dialog, and any other message
								// shows a short toast instead.
								if ("暂无数据".equals(jsonObject.getJSONObject("data")
										.getString("ErrMsg"))) {

									DialogUtil.showNormalDialog(getActivity(),
											"", "暂无数据", "确认",
											new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(
														SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismiss();

												}
											});

								} else {
									Toast.makeText(
											context.getApplicationContext(),
											"没有更多数据", Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							e.printStackTrace();
						}

					}
				});

	}

}
