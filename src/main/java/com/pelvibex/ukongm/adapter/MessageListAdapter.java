/*
 * Feeds a chat ListView with MyMessageList entries, drawing each one either on the right (sent by
 * the signed-in user) or on the left (received), both inside one shared row layout. getView picks
 * the side by comparing the entry's member id with Constant.user. It fills text through
 * convertNormalStringToSpannableString, which swaps bracketed tokens found in
 * EmojiConstants.EmojiMap for scaled image spans, and it loads pictures with xUtils BitmapUtils.
 * Rows are recycled through the ViewHold tag, so every branch sets what each half shows. Tapping
 * an avatar opens a profile screen, and tapping a picture goes through setOnclick to
 * ImageActivity.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MyMessageList;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.ImageActivity;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.CommonUtils;
import com.pelvibex.ukongm.utils.EmojiConstants;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Matches the shortest run of non-space characters between square brackets. Group 0 keeps the
	 * brackets, so "[smile]" is the key looked up in EmojiMap, and "[a b]" never matches because
	 * of the space.
	 */
	private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	private List<MyMessageList> list = new ArrayList<MyMessageList>();

	private Context mContext;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up on the next
	 * getView. The activity passed in is used here only as a Context.
	 */
	public MessageListAdapter(List<MyMessageList> list, TalkingActivity mContext) {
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

	/**
	 * Positions are read from the end of the list: with 5 messages, position 0 shows list index 4
	 * and position 4 shows index 0.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;

		// A fresh row inflates part_list3, which holds both the send and the receive halves, and
		// caches every lookup in a ViewHold tag. A recycled row reuses that tag and skips
		// findViewById.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.part_list3, null);
			hold.receiveLayout = (RelativeLayout) convertView
					.findViewById(R.id.receive_layout);
			hold.sendLayout = (RelativeLayout) convertView
					.findViewById(R.id.send_layout);
			hold.receive_img = (ImageView) convertView
					.findViewById(R.id.receive_list3_icon);
			hold.send_img = (ImageView) convertView
					.findViewById(R.id.send_list3_icon);
			hold.iv_receive_content = (ImageView) convertView
					.findViewById(R.id.iv_receive_content);
			hold.iv_send_content = (ImageView) convertView
					.findViewById(R.id.iv_send_content);

			hold.receive_tv = (TextView) convertView
					.findViewById(R.id.receive_content);
			hold.send_tv = (TextView) convertView
					.findViewById(R.id.send_content);
			hold.tv_receive_time = (TextView) convertView
					.findViewById(R.id.tv_receive_time);
			hold.tv_send_time = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		// 俩种情况
		// 如果是当前用户的消息，那么显示在右边
		// 否则显示在左边

		final MyMessageList myMessageList = list.get(list.size() - position - 1);
		// Created anew on each call and used only for the two avatar images. Content pictures go
		// through the helper returned by BitmapHelper.getBitmapUtils.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// getMember_id must be non-null here, or equals throws. An entry counts as sent only when
		// its id string equals the id of Constant.user.
		if (myMessageList.getMember_id().equals(Constant.user.getId())) {
			// Both halves are set on every pass because a recycled row may still show the other
			// side from an earlier message.
			hold.receiveLayout.setVisibility(View.GONE);
			hold.sendLayout.setVisibility(View.VISIBLE);
			hold.tv_send_time.setText(myMessageList.getCreate_time());
			bitmapUtils.display(hold.send_img, myMessageList.getHeaderpic());
			// Tapping your own avatar opens UserInfoActivity with no extras.
			hold.send_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, UserInfoActivity.class);
					mContext.startActivity(in);
				}
			});
			// For picture messages getContent holds the image URL; for every other type it holds
			// the text.
			if(myMessageList.getType() == Constant.IM_IMGE) {
				hold.send_tv.setVisibility(View.GONE);
				// A bitmap already held on the message is shown directly, without a network load;
				// the URL is fetched only when it is null.
				Bitmap bitmap = myMessageList.getBitmap();
				if(bitmap != null) {
					// Width rule: on a 1080-pixel-wide screen the limit is 540, so an 800-pixel
					// bitmap goes through ImageUtil.setImageViewMathParent with factor 0.4, while
					// a 300-pixel one is set as is.
					if(bitmap.getWidth() > ScreenUtils.getScreenWidth(mContext) / 2) {//如果图片宽度大于屏幕宽度的1/2
						ImageUtil.setImageViewMathParent(mContext, hold.iv_send_content, bitmap, 0.4f);
					}else {
						hold.iv_send_content.setImageBitmap(bitmap);
					}
					hold.iv_send_content.setVisibility(View.VISIBLE);
				}else {
					// The picture view is made visible only inside onLoadCompleted, after the same
					// half-screen width rule as above.
					BitmapHelper.getBitmapUtils(mContext).display(hold.iv_send_content, myMessageList.getContent(), new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView imageView,
								String s, Bitmap bitmap,
								BitmapDisplayConfig bitmapDisplayConfig,
								BitmapLoadFrom bitmapLoadFrom) {
							if(bitmap.getWidth() > ScreenUtils.getScreenWidth(mContext) / 2) {//如果图片宽度大于屏幕宽度的1/2
								ImageUtil.setImageViewMathParent(mContext, imageView, bitmap, 0.4f);
							}else {
								imageView.setImageBitmap(bitmap);
							}
							imageView.setVisibility(View.VISIBLE);
							
						}

						@Override
						public void onLoadFailed(ImageView imageView, String s,
								Drawable drawable) {
						}
					});
				}
				// The click always opens the URL from getContent, even when the picture shown came
				// from the in-memory bitmap.
				setOnclick(hold.iv_send_content, myMessageList.getContent());
			} else {
				// The text path hides the picture view and shows the text, with any known emoji
				// tokens turned into image spans.
				hold.iv_send_content.setVisibility(View.GONE);
				hold.send_tv.setVisibility(View.VISIBLE);
				SpannableString spannableString = convertNormalStringToSpannableString(
						myMessageList.getContent(), hold.send_tv);
				hold.send_tv.setText(spannableString);
			}
		} else {
			hold.sendLayout.setVisibility(View.GONE);
			hold.receiveLayout.setVisibility(View.VISIBLE);
			hold.tv_receive_time.setText(myMessageList.getCreate_time());
			bitmapUtils.display(hold.receive_img, myMessageList.getHeaderpic());
			// Tapping another user's avatar opens UserInfoTwoActivity with a User holding only
			// that member id, stored as a Serializable under "user".
			hold.receive_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,
							UserInfoTwoActivity.class);
					User user = new User();
					user.setId(myMessageList.getMember_id());
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					in.putExtras(bundle);
					mContext.startActivity(in);
				}
			});
			if(myMessageList.getType() == Constant.IM_IMGE) {
				hold.receive_tv.setVisibility(View.GONE);
				// Received pictures are always fetched from the URL; no in-memory bitmap is
				// checked on this side.
				BitmapHelper.getBitmapUtils(mContext).display(hold.iv_receive_content, myMessageList.getContent(), new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadCompleted(ImageView imageView, String s,
							Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
							BitmapLoadFrom bitmapLoadFrom) {
						if(bitmap.getWidth() > ScreenUtils.getScreenWidth(mContext) / 2) {//如果图片宽度大于屏幕宽度的1/2
							ImageUtil.setImageViewMathParent(mContext, imageView, bitmap, 0.4f);
						}else {
							imageView.setImageBitmap(bitmap);
						}
						imageView.setVisibility(View.VISIBLE);
						
					}
					
					@Override
					public void onLoadFailed(ImageView imageView, String s,
							Drawable drawable) {
					}
				});
				setOnclick(hold.iv_receive_content, myMessageList.getContent());
			} else {
				hold.receive_tv.setVisibility(View.VISIBLE);
				hold.iv_receive_content.setVisibility(View.GONE);
				SpannableString spannableString = convertNormalStringToSpannableString(
						myMessageList.getContent(), hold.receive_tv);
				hold.receive_tv.setText(spannableString);
			}
		}

		return convertView;
	}
	
	/**
	 * Builds a SpannableString over the whole message. For every bracketed token the pattern
	 * finds, it attaches an ImageSpan covering exactly that token when EmojiMap has an entry for
	 * it; tokens with no entry stay as plain text. Example: in "hi [x] there" with "[x]" mapped,
	 * the span covers characters 3 to 6, and the text itself is unchanged.
	 */
	private SpannableString convertNormalStringToSpannableString(String message, TextView tv) {
		String str = message;
		SpannableString value = SpannableString.valueOf(str);
		
		Matcher localMatcher = EMOTION_URL.matcher(value);
		while (localMatcher.find()) {
			String str2 = localMatcher.group(0);
			int k = localMatcher.start();
			int m = localMatcher.end();
			if (EmojiConstants.EmojiMap.get(str2) == null) {
				continue;
			}
			int face = EmojiConstants.EmojiMap.get(str2).intValue();
			// An entry of -1 is skipped as well, leaving the token as text.
			if (face != -1) {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), face);
				// Each match decodes the drawable resource again and scales it to a square whose
				// side is CommonUtils.px(mContext, 28).
				bitmap = Bitmap.createScaledBitmap(bitmap, CommonUtils.px(mContext, 28), CommonUtils.px(mContext, 28), true);
				ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
				// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the
				// token does not join the span.
				value.setSpan(imageSpan, k, m, 33);
			}
		}
		return value;
	}
	
	/**
	 * Binds a click that opens ImageActivity with the picture URL under "pic_url". The URL is
	 * captured at bind time, and getView calls this on every bind, so a recycled view opens the
	 * picture it now shows.
	 */
	private void setOnclick(ImageView imageView, final String url) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("pic_url", url);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Holds the view lookups of one part_list3 row, both halves included, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHold {
		ImageView receive_img;
		ImageView send_img;
		TextView receive_tv;
		TextView send_tv;

		RelativeLayout receiveLayout;
		RelativeLayout sendLayout;
		TextView tv_receive_time;
		TextView tv_send_time;
		ImageView iv_receive_content;
		ImageView iv_send_content;
	}

	/**
	 * Only swaps the list reference that getCount and getView read; nothing here asks the ListView
	 * to redraw.
	 */
	public void setList(List<MyMessageList> list) {
		this.list = list;
	}
}
