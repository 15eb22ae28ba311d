/*
 * Shows one page of an emoji grid. The constructor copies up to PAGE_SIZE keys for the given page
 * out of the full key array. Each cell's picture comes from EmojiConstants.EmojiMap. Tapping a
 * cell sends its key to the supplied Handler as a message with what = 0. Cells whose key maps to
 * R.drawable.transpatent_img are left without a click listener.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.EmojiConstants;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridViewAdapter extends BaseAdapter {
	/**
	 * The number of emoji keys per page.
	 */
	public static final int PAGE_SIZE = 21;
	private List<String> mLists;
	private Context mContext;
	private Handler mSendEmojiHandler;

	public EmojiGridViewAdapter(Context pContext, String[] pStrs, int page,
                                Handler mHandler) {
		this.mContext = pContext;
		mSendEmojiHandler = mHandler;

		mLists = new ArrayList<String>();
		// For example, page 2 starts at index 42 and copies up to index 62. A last page that is
		// short yields fewer cells, and a page past the end of the array yields none.
		int pageIndex = page * PAGE_SIZE;
		for (int i = pageIndex; i < pStrs.length && i < pageIndex + PAGE_SIZE; i++) {
			mLists.add(pStrs[i]);
		}
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_item_emoji, null);
			holder.btn_gv_item = (ImageView) convertView
					.findViewById(R.id.btn_gv_item);
			holder.btn_gv_item.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A NullPointerException raised by the lookup is caught and printed, which leaves the
		// recycled cell's previous background in place.
		try {
			holder.btn_gv_item.setBackgroundDrawable(mContext.getResources()
					.getDrawable(
							EmojiConstants.EmojiMap.get(mLists.get(position))));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The listener is attached on every bind so that a recycled cell that last held a
		// placeholder becomes clickable again.
		holder.btn_gv_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSendEmojiHandler.obtainMessage(0, mLists.get(position))
						.sendToTarget();
			}
		});
		// Placeholder cells mapped to the transparent picture have the listener just set removed,
		// so tapping them sends nothing.
		if (EmojiConstants.EmojiMap.get(mLists.get(position)) == R.drawable.transpatent_img) {
			holder.btn_gv_item.setOnClickListener(null);
		}
		return convertView;
	}

	private static class Holder {
		ImageView btn_gv_item;
	}
}
