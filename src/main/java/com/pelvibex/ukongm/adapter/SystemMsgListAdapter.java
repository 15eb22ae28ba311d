/*
 * Lists SystemMsg entries in reverse of the list's order, so the last element shows first, and
 * binds each into R.layout.system_msg_list_adapter through a ViewHold kept in the row tag. Each
 * row shows the time, the title, the nickname joined to the content, and the sender's avatar.
 * Tapping the avatar opens the user's own profile screen or another user's profile, depending on
 * the sender id.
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.SystemMsg;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.SystemMsgActivity;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SystemMsgListAdapter extends BaseAdapter {

	private List<SystemMsg> list = new ArrayList<SystemMsg>();
	private Context mContext;
	private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	
	public SystemMsgListAdapter(List<SystemMsg> list, SystemMsgActivity mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same reversed index as getView so the item matches its row; with 5 messages,
		// position 0 gives index 4 and position 4 gives index 0.
		return list.get(list.size()-position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.system_msg_list_adapter, null);
			hold.receive_img = (ImageView) convertView.findViewById(R.id.receive_list3_icon);
			hold.member_icon = (ImageView) convertView.findViewById(R.id.member_icon);
			hold.tv_receive_time = (TextView) convertView.findViewById(R.id.tv_receive_time);
			hold.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			hold.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		// Newest message first
		final SystemMsg myMessageList = list.get(list.size()-position-1);
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		if(myMessageList != null){
			// A sender id of 0 hides the avatar, so it cannot be tapped; the image is still
			// requested for it.
			if(myMessageList.getFrom_member_id() == 0){
				hold.member_icon.setVisibility(View.GONE);
			}else{
				hold.member_icon.setVisibility(View.VISIBLE);
			}
			bitmapUtils.display(hold.member_icon, myMessageList.getHeaderpic());
			hold.tv_receive_time.setText(myMessageList.getCreate_time());
			hold.tv_content.setText(myMessageList.getTitle());
			// Nickname and content are joined with no separator.
			hold.tv_content2.setText(myMessageList.getNickname()+myMessageList.getContent());
			hold.member_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Constant.user's id must parse as an int, or this throws
					// NumberFormatException on tap.
					if(myMessageList.getFrom_member_id() == Integer.valueOf(Constant.user.getId()).intValue()){
						Intent intent = new Intent(mContext, UserInfoActivity.class);					
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, UserInfoTwoActivity.class);
						Bundle bundle = new Bundle();
						// Only the id is set on this User; the profile screen receives it as a
						// Serializable under the key "user".
						User user = new User();
						user.setId(""+myMessageList.getFrom_member_id());
						bundle.putSerializable("user", user);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
					
				}
			});
		}

		return convertView;
	}

	static class ViewHold {
		ImageView receive_img;
		ImageView member_icon;
		TextView tv_receive_time;
		TextView tv_content;
		TextView tv_content2;
	}
	
	public interface lalala{
		
	}

}
