/*
 * Fills a list of invitation messages, choosing for each row either the layout for messages the
 * signed-in user sent or the one for messages received. getView maps the numeric status and the
 * type to Chinese labels and shows the avatar, time and title. When a row's unread chat count is
 * above zero, getView shows the count and records the message id in the "message_unread" string
 * list kept in shared preferences. After a data refresh the adapter notifies the NewsFragment, if
 * one was set, so it can update its tips.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Messg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.fragment.NewsFragment;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面的适配器
 */
public class NewsAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * The constructor replaces this with the caller's list and uses it directly, so the caller's
	 * changes show after notifyDataSetChanged.
	 */
	private List<Messg> list = new ArrayList<Messg>();
	/**
	 * Set through setNewsFragment and null until then.
	 */
	private NewsFragment newsFragment;
	public NewsAdapter(Context mContext,List<Messg> list) {
		super();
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
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is not used, so each row starts
		// with both layouts and badges in their layout-file state.
		ViewHold hold = new ViewHold();
		View view = LayoutInflater.from(mContext).inflate(R.layout.news_item_list2, null);
		hold.receive_layout = (LinearLayout) view.findViewById(R.id.news_receive_layout);
		hold.send_layout = (LinearLayout) view.findViewById(R.id.news_send_layout);
		hold.receive_time_tv = (TextView) view.findViewById(R.id.news_receive_time_tv);
		hold.send_time_tv = (TextView) view.findViewById(R.id.news_send_time_tv);
		hold.receive_img = (ImageView) view.findViewById(R.id.news_receive_pic_iv);
		hold.send_img = (ImageView) view.findViewById(R.id.news_send_pic_iv);
		hold.receive_title_tv = (TextView) view.findViewById(R.id.new_receive_title);
		hold.send_title_tv = (TextView) view.findViewById(R.id.new_send_title);
		hold.receive_status_tv = (TextView) view.findViewById(R.id.news_receive_status_tv);
		hold.send_status_tv = (TextView) view.findViewById(R.id.news_send_status_tv);
		hold.receive_unread_img = (TextView) view.findViewById(R.id.receive_unread);
		hold.send_unread_img = (TextView) view.findViewById(R.id.send_unread);
		view.setTag(hold);
		Messg msg = list.get(position);
		if(msg!=null){
			// The list is read once per row, extended below and saved back. An id is appended
			// without checking for an existing entry, so binding the same row again appends it
			// again.
			List<String> msg_list = SharedPrefsUtil.getArray(mContext.getApplicationContext(),"message_unread");
			String status = "";
			// getStatus must parse as an integer; codes outside 0 to 4 leave the label empty.
			switch (Integer.parseInt(msg.getStatus())) {
			//0未读 1等待对方接受 2已接受 3已拒绝 4删除
			case 0:status = "未读";
			break;
			case 1:status = "等待对方接受";
			break;
			case 2:status = "已接受";
			break;
			case 3:status = "已拒绝";
			break;
			case 4:status = "删除";
			break;

			}
			String msgtp ="";
			String msgtype = msg.getType();
			// Type "1" is an invitation; every other type, null included, counts as a table share.
			if("1".equals(msgtype)){
				msgtp ="发起了邀约";
			}else{
				msgtp ="发起了拼桌";
			}
			// A new BitmapUtils is made for each row and loads the avatar asynchronously.
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			User user = msg.getUser();
			//如果是自己发送的消息
			if(user.getId().equals(Constant.user.getId())){
				// A non-null unread count must parse as an integer; a null count skips the badge.
				if(msg.getChatUnRead()!=null && Integer.parseInt(msg.getChatUnRead())>0){
					hold.send_unread_img.setVisibility(View.VISIBLE);
					hold.send_unread_img.setText(msg.getChatUnRead());
					msg_list.add(msg.getId());
					SharedPrefsUtil.putArray(mContext, msg_list,"message_unread");
				}
				hold.receive_layout.setVisibility(View.GONE);
				hold.send_layout.setVisibility(View.VISIBLE);
				hold.send_time_tv.setText(DataFormatUtils.MakeToDate(msg.getCreateTime()));
				bitmapUtils.display(hold.send_img, user.getHeaderpic());
				hold.send_title_tv.setText("您向"+msg.getToNickname()+msgtp);
				hold.send_status_tv.setText(status);

			}else{
				if(msg.getChatUnRead()!=null && Integer.parseInt(msg.getChatUnRead())>0){
					hold.receive_unread_img.setVisibility(View.VISIBLE);
					hold.receive_unread_img.setText(msg.getChatUnRead());
					msg_list.add(msg.getId());
					SharedPrefsUtil.putArray(mContext, msg_list,"message_unread");
				}
				hold.send_layout.setVisibility(View.GONE);
				hold.receive_layout.setVisibility(View.VISIBLE);
				hold.receive_time_tv.setText(DataFormatUtils.MakeToDate(msg.getCreateTime()));
				bitmapUtils.display(hold.receive_img, user.getHeaderpic());
				hold.receive_title_tv.setText(msg.getUser().getNickname()+"向您"+msgtp);
				// The receiver sees "waiting for you to accept" instead of "waiting for the other
				// side to accept".
				if(status.equals("等待对方接受")){
					status = "等待您接受";
				}
				hold.receive_status_tv.setText(status);

			}
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// This runs after the base notification, so the fragment's tips reflect the new data.
		if(newsFragment !=null)
			newsFragment.notifyTips(NewsFragment.SEND);

	}

	static class ViewHold {
		LinearLayout receive_layout;   //接受层的布局
		LinearLayout send_layout;		//发送层的布局

		ImageView receive_img;		//左侧用户头像
		ImageView send_img;			//右侧发起用户的头像

		TextView receive_title_tv;	//左侧标题
		TextView  send_title_tv;		//发送标题

		TextView receive_time_tv;   //左侧时间
		TextView send_time_tv;		//右侧时间

		TextView receive_status_tv;  //左侧的状态
		TextView send_status_tv;	//右侧的状态

		TextView receive_unread_img;  //左侧的未读信息数
		TextView send_unread_img;	//右侧的未读信息数

	}
	public void setNewsFragment(NewsFragment nf){
		this.newsFragment =nf;
	}
}
