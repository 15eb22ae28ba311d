/*
 * Shows a paged, pull-to-refresh feed of notes in an XListView, loads pages from the Note/index
 * endpoint and opens a detail screen for a tapped note. onCreateView binds the views and requests
 * the current page; onRefresh restarts at page 0, and onLoadMore asks for the next page until
 * currPage reaches the reported page count. Each response appends parsed Note objects to
 * dataLists, which the adapter shares, and every outcome calls onLoad to end the list's refresh or
 * load-more state. Results from the detail screen update a note's like and comment counts in
 * place.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.TrendsAdapter;
import com.pelvibex.ukongm.bean.Note;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.ui.SendTrendsActivity;
import com.pelvibex.ukongm.ui.TrendDetialActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class TrendsFragment extends Fragment implements XListView.IXListViewListener{
	private XListView mListView;
	private ImageView trends_add;
	private ImageView trends_person_icon;
	private List<Note> dataLists;
	private TrendsAdapter mAdapter;
	/**
	 * pageSize is static, so shared by every instance. currPage is the next page to request and advances only
	 * after a non-empty page arrives; pageSize holds the last reported pageCount.
	 */
	private int currPage = 0;
	private static int pageSize;
	
	private Dialog dialog;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View trendsLayout = inflater.inflate(R.layout.trends_layout,container,false);
		mListView=(XListView) trendsLayout.findViewById(R.id.trends_xListView);
		// The fragment receives onRefresh and onLoadMore from the list, with pull-up loading
		// enabled.
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		trends_add=(ImageView) trendsLayout.findViewById(R.id.trends_add);
		trends_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), SendTrendsActivity.class);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getActivity(),TrendDetialActivity.class);
				Bundle b=new Bundle();
				// The row position is one more than the dataLists index, so one is subtracted. The
				// same index goes back in the result as position, where onActivityResult uses it
				// to find the note.
				b.putSerializable("note", (Serializable) dataLists.get(position-1));
				b.putInt("position", position-1);
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
			
		});
		trends_person_icon=(ImageView) trendsLayout.findViewById(R.id.trends_person_icon);
		// The avatar is loaded only when the user has a header picture path; otherwise the
		// layout's image stays.
		if (!StrUtil.isEmpty(Constant.user.getHeaderpic())) {
			BitmapUtils bitmapUtils=new BitmapUtils(trendsLayout.getContext());
			bitmapUtils.display(trends_person_icon, Constant.user.getHeaderpic());
		}
		trends_person_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the host to be MainActivity, whose mMenu is opened on tap.
				MainActivity activity=(MainActivity) getActivity();
				activity.mMenu.showMenu();
			}
		});
		// For a new fragment currPage is 0, so this first request also clears dataLists.
		LoadDataFromUrl(String.valueOf(currPage));
		return trendsLayout;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		System.out.println("心情发布隐藏"+hidden);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, with islike, position and commentNum in its extras.
		// Counts are stored as strings, so each is parsed, raised and written back: a like turns 5
		// into 6, and a commentNum of 2 turns 3 into 5.
		switch (resultCode) {
		case 1:
			Bundle b = data.getExtras();
			boolean isLike = b.getBoolean("islike");
			int position=b.getInt("position");
			int commentNum = b.getInt("commentNum");
			if (isLike) {
				dataLists.get(position).setLikeCount(String.valueOf(Integer.parseInt(dataLists.get(position).getLikeCount())+1));
				mAdapter.notifyDataSetChanged();
			}
			if (commentNum>0) {
				dataLists.get(position).setCommentCount(String.valueOf(Integer.parseInt(dataLists.get(position).getCommentCount())+commentNum));
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	// 结束XListView的刷新动作,刷新时间
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	private void LoadDataFromUrl(String page) {
		if (dataLists==null) {
			dataLists=new ArrayList<Note>();
		}
		if (currPage == 0) {
			// removeAll with the list itself empties it. The adapter is notified at once so the
			// view shows no rows from the old pages while the new page loads.
			dataLists.removeAll(dataLists);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		String url = Constant.HTTPURL + "/Note/index";
		RequestParams params=new RequestParams();
		params.addBodyParameter("p", page);
		params.addBodyParameter("member_id",Constant.user.getId());
		params.addBodyParameter("token",Constant.user.getToken());
		System.out.println(url+"?p="+page+"&member_id="+Constant.user.getId());
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
				}
				onLoad();
			}

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("心情输出的结果是：" + info.result);
				try {
					JSONObject object = new JSONObject(info.result);
					// pageCount is read before status is checked, so a response without it throws
					// into the catch, which still calls onLoad.
					pageSize=object.getInt("pageCount");
					String status=object.getString("status");
					if ("ok".equals(status)) {
						// The text 暂无数据 in data marks an empty page, and currPage stays as it is.
						if ("暂无数据".equals(object.get("data"))) {

							onLoad();
						} else {
							JSONArray jsonarray = object.getJSONArray("data");
							for (int i = 0; i < jsonarray.length(); i++) {
								System.out.println(jsonarray.getString(i));
								// Each element's string form becomes a Note, added after the rows
								// already loaded.
								dataLists.add(BeansUtil.getNote(jsonarray
										.getString(i)));
							}
							// The first non-empty page creates the adapter over dataLists; later
							// pages only notify, since the adapter reads the same list.
							if (mAdapter == null) {
								mAdapter = new TrendsAdapter(getActivity(),
										dataLists);
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							onLoad();
							// Advances only after a page has been added, so a failed or empty
							// request leaves the same page to be asked for on the next load-more.
							currPage++;
						}
					} else {
						onLoad();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onLoad();
				}
			}
		});
	}
	@Override
	public void onRefresh() {
		// Resetting to page 0 makes LoadDataFromUrl clear the loaded notes before fetching.
		currPage = 0;
		LoadDataFromUrl(String.valueOf(currPage));
	}

	@Override
	public void onLoadMore() {
		// With a pageCount of 3, pages 0, 1 and 2 raise currPage to 3, so the next pull shows
		// 没有更多数据 and sends no request.
		if (currPage == pageSize) {
			Toast.makeText(getActivity().getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			LoadDataFromUrl(String.valueOf(currPage));
			System.out.println("当前页="+currPage);
		}
	}
	
	/**
	 * Not a Fragment callback, so a caller must pass key events in. A first press of back, with no
	 * repeat, finishes the host activity, and false is returned in every case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getActivity().finish();
		}
		return false;
	}
}
