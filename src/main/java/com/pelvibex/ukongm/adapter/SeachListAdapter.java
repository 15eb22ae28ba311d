/*
 * Shows a list of User entries in R.layout.seach_list_adapter rows with avatar, sex icon,
 * nickname, age, job name and the qianming text. Rows are recycled through a ViewHold tag. Tapping
 * a row's contacts layout opens UserInfoTwoActivity with that User passed as the serializable
 * "user" extra.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.CornerImageTransform;

import java.util.ArrayList;
import java.util.List;

public class SeachListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static String status;

	/**
	 * The constructor replaces this initial list with the caller's list, which must be non-null.
	 */
	private List<User> list = new ArrayList<User>();
	private Context mContext;

	public SeachListAdapter(Context mContext, List<User> list) {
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
		// The row id equals the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// The layout is inflated only for new rows, and the children are cached in the ViewHold
		// tag for reuse.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.seach_list_adapter, null);
			hold.part_icon = (ImageView) convertView.findViewById(R.id.part_icon);
			hold.sex = (ImageView) convertView.findViewById(R.id.vp_sex);
			hold.name = (TextView) convertView.findViewById(R.id.vp_name);
			hold.age = (TextView) convertView.findViewById(R.id.vp_age);
			hold.user_job = (TextView) convertView.findViewById(R.id.user_job);
			hold.qianming = (TextView) convertView.findViewById(R.id.vp_qianming);
			hold.contacts = (RelativeLayout) convertView.findViewById(R.id.contacts);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		// position indexes the list directly.
		final User user = list.get(position);

		// A null entry leaves a recycled row showing its previous data.
		if (user != null) {
			
			// Picasso loads the avatar with CornerImageTransform(5) and scales it to 40 by 40.
			Picasso.with(mContext).load(user.getHeaderpic()).transform(new CornerImageTransform(5)).resize(40, 40).into(hold.part_icon);
			 // equals is called on getSex, so the sex must be non-null. "1" selects icon_male_vp
			 // and any other value selects icon_female_vp.
			 if(user.getSex().equals("1")){
				 hold.sex.setImageResource(R.drawable.icon_male_vp);
			 }else{
				 hold.sex.setImageResource(R.drawable.icon_female_vp);
			 }
			 hold.name.setText(user.getNickname());
			 hold.age.setText(user.getAge());
			 hold.user_job.setText(user.getUserJobsName());
			 hold.qianming.setText(user.getUserStyleName());
			 
			 // The listener captures this row's user and is reset on every bind, so a recycled row
			 // opens the matching profile.
			 hold.contacts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserInfoTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			 
			 
		}

		return convertView;
	}


	/**
	 * Caches one row's child views, including the clickable contacts layout.
	 */
	static class ViewHold {
		ImageView part_icon;
		ImageView sex;
		TextView name;
		TextView age;
		TextView user_job;
		TextView qianming;
		RelativeLayout contacts;

	}

}
