/*
 * Shows a pull-to-refresh, paged list of books for one category whose id and name arrive as string
 * extras in the starting Intent. getData reads those extras, sets the title and requests page 0.
 * loadDataFromUrl posts the page number, category id and the logged-in user's id and token, then
 * merges the parsed items into mList, which the adapter shares. currPage counts the pages loaded
 * so far: onRefresh resets it to 0, each successful response that carries data adds one, and
 * onLoadMore asks for page currPage. onLoad stops the list's refresh and load-more indicators
 * after each response.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelvibex.ukongm.adapter.BookListAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.BookListItemBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListActivity extends BaseActivity  implements XListView.IXListViewListener, View.OnClickListener{
	
	/**
	 * -1 marks that no category id has been read yet, and loadDataFromUrl does nothing while it
	 * holds this value.
	 */
	private int id = -1 ;
	private XListView mListView;
	/**
	 * Backing list handed to the adapter by reference, so it is cleared and appended in place
	 * rather than replaced.
	 */
	private List<BookListItemBean> mList;
	private BookListAdapter mAdapter;
	/**
	 * Next page to request; it grows only on a successful response that carried data, so a failed
	 * or empty load-more asks for the same page again next time.
	 */
	private int currPage = 0;
	/**
	 * Compared with currPage in onLoadMore to decide whether another page is requested.
	 */
	private int pageSize;
	private Dialog dialog;
	private ImageView iv_back;
	private String name;
	private TextView tv_name;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_book_list;
	}

	@Override
	protected void findByid() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mListView = (XListView) findViewById(R.id.book_list);
		dialog = DialogUtil.createLoadingDialog(BookListActivity.this, "正在加载数据...");
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response fills the list past five items.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	@Override
	protected void getData() {
		// The id extra must be a numeric string, because Integer.valueOf throws on a missing or
		// non-numeric value.
		id = Integer.valueOf(getIntent().getStringExtra("id"));
		name = getIntent().getStringExtra("name");
		loadDataFromUrl(0);
		tv_name.setText(name);
	}
	
	private void loadDataFromUrl(final int page) {
		if (id != -1) {
			dialog.show();
			// Created lazily on the first load so that later refreshes and load-mores reuse the
			// same list.
			if (mList == null) {
				mList = new ArrayList<BookListItemBean>();
			}
			String url = Constant.HTTPURL + "Book/bookList";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("p", page+"");
			params.addBodyParameter("id", id+"");
			params.addBodyParameter("member_id", Constant.user.getId());
			params.addBodyParameter("token", Constant.user.getToken());
			
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					onLoad();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String res = arg0.result;
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					onLoad();
					Log.i("bookList", res);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						String status = jsonObject.getString("status");
						if ("ok".equals(status)) {
							// The server sends a marker string instead of an array when there are
							// no items; that case leaves both the list and currPage unchanged.
							if(!"暂无数据".equals(jsonObject.getString("data"))){
								ArrayList<BookListItemBean> data = BeansUtil
										.getBookList(jsonObject.getString("data"));
								// Page 0 means a refresh, so old rows are dropped before adding,
								// while any other page appends. Example: after a refresh the list
								// holds only page 0's items, currPage becomes 1, and the next
								// load-more posts p=1.
								if (page == 0) {
									mList.clear();
								}
								mList.addAll(data);
								
								// A list of six or more rows turns on load-more, and nothing here
								// switches it back off.
								if (mList.size() > 5) {
									mListView.setPullLoadEnable(true);
								}
								// The adapter is built once, on the first successful load; later
								// loads only notify it, since it already holds mList.
								if (mAdapter == null) {
									mAdapter = new BookListAdapter(BookListActivity.this, mList);
									mListView.setAdapter(mAdapter);
								}else {
									mAdapter.notifyDataSetChanged();
								}
								onLoad();
								currPage = currPage +1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		currPage = 0;
		loadDataFromUrl(0);
	}

	@Override
	public void onLoadMore() {
		// Shows a toast instead of loading once currPage equals pageSize.
		if (currPage == pageSize) {
			Toast.makeText(getApplicationContext(), "没有更多数据",
					Toast.LENGTH_SHORT).show();
		} else {
			loadDataFromUrl(currPage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
}
