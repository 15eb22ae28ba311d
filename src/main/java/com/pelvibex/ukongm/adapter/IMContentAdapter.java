/*
 * Renders a chat message list in which each row is either a sent or a received bubble with an
 * avatar and text. getView picks the side by comparing the message id with Constant.user's id,
 * shows one of the two layouts and hides the other. It then turns bracketed emoji codes in the
 * text into inline images through convertNormalStringToSpannableString. Tapping the avatar opens
 * the user's own profile for sent messages, or another user's profile for received ones. Three
 * constructors accept the list and one of three chat screens, all stored as the same Context.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.IMContent;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.MsgDetailActivity;
import com.pelvibex.ukongm.ui.MsgDetailTwoActivity;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.CommonUtils;
import com.pelvibex.ukongm.utils.EmojiConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMContentAdapter extends BaseAdapter {

	private List<IMContent> list;
	private Context mContext;
	//表情各种写法
	private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	static class ViewHold{
		RelativeLayout receiveLayout;
		RelativeLayout sendLayout;
		TextView receive_tv;
		TextView send_tv;
		ImageView receive_img;
		ImageView send_img;
		ImageView iv_receive_content;
		ImageView iv_send_content;
	}
	/**
	 * All three constructors do the same work; the parameter type only limits which screens can
	 * build this adapter, and the screen is kept as a plain Context.
	 */
	public IMContentAdapter(List<IMContent> list,MsgDetailActivity mContext) {
		this.list = new ArrayList<IMContent>();
		this.list = list;
		this.mContext = mContext;
	}
	public IMContentAdapter(List<IMContent> list,MsgDetailTwoActivity mContext) {
		this.list = new ArrayList<IMContent>();
		this.list = list;
		this.mContext = mContext;
	}
	public IMContentAdapter(List<IMContent> list,TalkingActivity mContext) {
		this.list = new ArrayList<IMContent>();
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
		if(convertView== null){
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.part_list3, null);
			hold.receiveLayout = (RelativeLayout) convertView.findViewById(R.id.receive_layout);
			hold.sendLayout = (RelativeLayout) convertView.findViewById(R.id.send_layout);
			hold.receive_img = (ImageView) convertView.findViewById(R.id.receive_list3_icon);
			hold.send_img = (ImageView) convertView.findViewById(R.id.send_list3_icon);
			hold.iv_receive_content = (ImageView) convertView.findViewById(R.id.iv_receive_content);
			hold.iv_send_content = (ImageView) convertView.findViewById(R.id.iv_send_content);
			hold.receive_tv = (TextView) convertView.findViewById(R.id.receive_content);
			hold.send_tv = (TextView) convertView.findViewById(R.id.send_content);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		final IMContent content = list.get(position);
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// A message whose id equals the signed-in user's id is treated as sent. Both layouts exist
		// in every row, so each bind must set both visibilities, because the row may be reused
		// from the other side.
		if(content.getId().equals(Constant.user.getId())){
			hold.receiveLayout.setVisibility(View.GONE);
			hold.sendLayout.setVisibility(View.VISIBLE);

            bitmapUtils.display(hold.send_img,content.getHeaderPic());
			SpannableString spannableString = convertNormalStringToSpannableString(content.getContent(),hold.send_tv);
			hold.send_tv.setText(spannableString);
			hold.send_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The own-profile screen is opened with no extras.
					Intent in = new Intent(mContext, UserInfoActivity.class);
					mContext.startActivity(in);
				}
			});
		}else{
			hold.sendLayout.setVisibility(View.GONE);
			hold.receiveLayout.setVisibility(View.VISIBLE);
			bitmapUtils.display(hold.receive_img,content.getHeaderPic());
			SpannableString spannableString = convertNormalStringToSpannableString(content.getContent(),hold.receive_tv);
			hold.receive_tv.setText(spannableString);
			//跳转Userxinxi
			hold.receive_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, UserInfoTwoActivity.class);
					// Only the id is filled in, so the profile screen receives a User carrying
					// just the sender's id.
					User user = new User();
					user.setId(content.getId());
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					in.putExtras(bundle);
					mContext.startActivity(in);
				}
			});
		}
		return convertView;
	}
	/**
	 * 表情写法的转化
	 */
	private SpannableString convertNormalStringToSpannableString(String message,TextView tv) {
		SpannableString value = SpannableString.valueOf(message);

		// EMOTION_URL matches the shortest bracketed run of non-whitespace, and group(0) keeps the
		// brackets, so EmojiMap keys must include them. For example, in "ok[smile]!" the match is
		// "[smile]" with start 2 and end 9.
		Matcher localMatcher = EMOTION_URL.matcher(value);

		while (localMatcher.find()) {
			String emotion=localMatcher.group(0);
			int start =localMatcher.start();
			int end=localMatcher.end();
			// Codes missing from EmojiMap, or mapped to -1, stay as plain text.
			if(EmojiConstants.EmojiMap.get(emotion) != null){
				int face = EmojiConstants.EmojiMap.get(emotion);
				if(face != -1){
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), face);
					// The emoji is decoded from resources and scaled to a square of
					// CommonUtils.px(mContext, 28) on every match, so a code that repeats is
					// decoded again each time.
					bitmap = Bitmap.createScaledBitmap(bitmap, CommonUtils.px(mContext, 28), CommonUtils.px(mContext, 28), true);
					ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
			        // The span covers the whole bracketed code, so those characters are drawn as
			        // the image; EXCLUSIVE_EXCLUSIVE keeps the span from growing over text
			        // inserted at either edge.
			        value.setSpan(imageSpan, start, end,
			                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return value;
	}
}
