/*
 * Renders a list of User entries as a two-sided conversation in R.layout.part_list3 rows, where
 * each row holds both a send layout and a receive layout. getView shows the send side when the
 * entry's id equals Constant.user's id and the receive side otherwise. It then loads the avatar
 * with xutils BitmapUtils and sets the comment text. Tapping the send-side avatar opens
 * UserInfoActivity with no extras. Tapping the receive-side avatar opens UserInfoTwoActivity with
 * the entry in the serializable "user" extra.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.MsgDetailActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;

import java.util.ArrayList;
import java.util.List;

public class PartAdapter2 extends BaseAdapter {

	private List<User> list = new ArrayList<User>();
	/**
	 * Declared as MsgDetailActivity, so only that activity can host this adapter. It serves for
	 * inflation, for BitmapUtils and for startActivity.
	 */
	private MsgDetailActivity mContext;
	

	public PartAdapter2(List<User> list, 
			MsgDetailActivity mContext) {
		this.list = list;
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// The layout is inflated once per new row, and its children are cached in the ViewHold tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.part_list3, null);
			hold.receiveLayout = (RelativeLayout) convertView.findViewById(R.id.receive_layout);
			hold.sendLayout = (RelativeLayout) convertView.findViewById(R.id.send_layout);
			hold.receive_img = (ImageView) convertView.findViewById(R.id.receive_list3_icon);
			hold.send_img = (ImageView) convertView.findViewById(R.id.send_list3_icon);
			hold.receive_tv = (TextView) convertView.findViewById(R.id.receive_content);
			hold.send_tv = (TextView) convertView.findViewById(R.id.send_content);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final User CLV = list.get(position);
		// A new BitmapUtils instance is built on every bind.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// Ids are compared as strings, so the entry's getId and Constant.user must be non-null.
		// Each branch sets the visibility of both layouts, so a recycled row that switches sides
		// shows only one half.
		if (CLV.getId().equals(Constant.user.getId())) {
			hold.receiveLayout.setVisibility(View.GONE);
			hold.sendLayout.setVisibility(View.VISIBLE);
			bitmapUtils.display(hold.send_img, CLV.getHeaderpic());
			hold.send_tv.setText(CLV.getComment());
			// The listener is replaced on every bind, so a recycled row never opens the previous
			// row's target.
			hold.send_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent in =new Intent(mContext, UserInfoActivity.class);
					mContext.startActivity(in);
				}
			});
		}else{
			hold.sendLayout.setVisibility(View.GONE);
			hold.receiveLayout.setVisibility(View.VISIBLE);
			bitmapUtils.display(hold.receive_img, CLV.getHeaderpic());
			hold.receive_tv.setText(CLV.getComment());
			// The listener captures CLV, so a tap sends this row's User, serialized into the
			// bundle under the key "user".
			hold.receive_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent in =new Intent(mContext, UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", CLV);
					in.putExtras(bundle);
					mContext.startActivity(in);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches both halves of a row, the layouts plus their avatar and text views, as the row's tag.
	 */
	static class ViewHold {
		RelativeLayout receiveLayout;
		RelativeLayout sendLayout;
		ImageView receive_img;
		TextView receive_tv;
		ImageView send_img;
		TextView send_tv;
	}
}
