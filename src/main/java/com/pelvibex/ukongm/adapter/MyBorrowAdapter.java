/*
 * Fills the rows of an Android list of borrowed books from MyBorrowBean items. getView inflates
 * the myborrow_item layout only when no recycled view is given, caches its child views in a
 * ViewHold stored as the view's tag, and rebinds them on every call. Only items with status "1"
 * and a non-empty end time are filled in. Tapping such a row's content area opens
 * BookDetailActivity with that item's book id.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MyBorrowBean;
import com.pelvibex.ukongm.ui.BookDetailActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBorrowAdapter extends BaseAdapter {
	private static String status;
	private Context mContext;

	private List<MyBorrowBean> list = new ArrayList<MyBorrowBean>();

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * in getCount and getView.
	 */
	public MyBorrowAdapter(Context mContext, List<MyBorrowBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		// A recycled row already carries its ViewHold as its tag, so the child lookups happen once
		// per inflated view.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myborrow_item, null);
			hold.iv_book = (ImageView) convertView.findViewById(R.id.iv_book);
			hold.tv_book_name = (TextView) convertView
					.findViewById(R.id.tv_book_name);
			hold.tv_book_borrow = (TextView) convertView
					.findViewById(R.id.tv_book_borrow);
			hold.tv_book_borrow_time = (TextView) convertView
					.findViewById(R.id.tv_book_borrow_time);
			hold.tv_book_return = (TextView) convertView
					.findViewById(R.id.tv_book_return);
			hold.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			hold.content = (RelativeLayout) convertView.findViewById(R.id.content);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final MyBorrowBean item_info = list.get(position);
		// Rows failing this check are cleared, so a recycled view shows nothing it last held
		// and has no click listener.
		if (item_info != null && !StrUtil.isEmpty(item_info.getEnd_time()) && "1".equals(item_info.getStatus())) {
			BitmapHelper.display(mContext, hold.iv_book, item_info.getImage());
			hold.tv_book_name.setText(item_info.getBook_name());
			hold.tv_book_borrow.setText("借书时间：" + item_info.getStart_time());
			hold.tv_book_borrow_time.setText(item_info.getB_time());
			hold.tv_book_return.setText("还书时间：" + item_info.getEnd_time());
			hold.tv_money.setText(item_info.getMoney());
			// The listener captures this position's item, so each rebind replaces the previous
			// row's target book id, sent under the extra "id".
			hold.content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, BookDetailActivity.class);
					intent.putExtra("id", item_info.getBook_id());
					mContext.startActivity(intent);
				}
			});
		} else {
			hold.iv_book.setImageDrawable(null);
			hold.tv_book_name.setText("");
			hold.tv_book_borrow.setText("");
			hold.tv_book_borrow_time.setText("");
			hold.tv_book_return.setText("");
			hold.tv_money.setText("");
			hold.content.setOnClickListener(null);
		}
		return convertView;
	}

	static class ViewHold {
		ImageView iv_book;
		TextView tv_book_name;
		TextView tv_book_borrow;
		TextView tv_book_borrow_time;
		TextView tv_book_return;
		TextView tv_money;
		RelativeLayout content;
	}
}
