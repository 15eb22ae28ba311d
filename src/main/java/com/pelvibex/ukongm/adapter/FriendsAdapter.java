/*
 * A ListView adapter that lists User friends, one friends_item row each, showing avatar, sex icon,
 * age, nickname, and the job, status and style names. Row views are reused, and their looked-up
 * children are cached in a ViewHold stored as the view's tag. Tapping a row's layout starts
 * UserInfoActivity when the friend's id equals the id of Constant.user. Otherwise it starts
 * UserInfoTwoActivity, with the friend passed as a Serializable under the key "user".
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

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.UserInfoActivity;
import com.pelvibex.ukongm.ui.UserInfoTwoActivity;

import java.util.List;

public class FriendsAdapter extends BaseAdapter{
	
	private Context context;
	private List<User> list;
	
	/**
	 * Created once per inflated row and kept in the view's tag, so recycled rows reuse the
	 * looked-up children.
	 */
	static class ViewHold{
        TextView userStatusName;// 状态
        TextView userJobsName;// 身份
        TextView nickname;// 名称
		ImageView sex;
		TextView age;
		TextView userStyleName;// 风格
		RelativeLayout layout;
        ImageView headerpic;
	}
	
	public FriendsAdapter(Context context, List<User> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the User; callers that need the friend must read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // A final copy of the position for the click listener created below.
        final int x = position;
		if(convertView == null){
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_item, null);
            hold.headerpic = (ImageView) convertView.findViewById(R.id.friends_photo);
			hold.sex = (ImageView) convertView.findViewById(R.id.frienditem_sex);
			hold.nickname = (TextView) convertView.findViewById(R.id.frienditem_name);
			hold.age = (TextView) convertView.findViewById(R.id.friend_age);
			hold.userJobsName = (TextView) convertView.findViewById(R.id.frienditem_job);
			hold.userStatusName = (TextView) convertView.findViewById(R.id.frienditem_statu);
			hold.userStyleName = (TextView) convertView.findViewById(R.id.frienditem_style);
			hold.layout = (RelativeLayout) convertView.findViewById(R.id.friend_layout);
			// Hidden only when the row is inflated; nothing in this adapter shows it again, so
			// recycled rows keep it hidden.
			convertView.findViewById(R.id.current_part).setVisibility(View.GONE);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		
        User friend = list.get(position);
		if(friend != null){
            // A new BitmapUtils is created on every bind to load the avatar URL or path from
            // getHeaderpic.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(hold.headerpic,friend.getHeaderpic());
            // Only the string "1" selects the male icon; any other value, including null, gets the
            // female icon.
            if("1".equals(friend.getSex())){
				hold.sex.setImageResource(R.drawable.icon_male_vp);
			}else{
				hold.sex.setImageResource(R.drawable.icon_female_vp);
			}

			// The age is followed by the character 岁 (years of age), e.g. 25 shows as 25岁.
			hold.age.setText(friend.getAge()+"岁");


			hold.nickname.setText(friend.getNickname());
			hold.userJobsName.setText(friend.getUserJobsName());
			hold.userStatusName.setText(friend.getUserStatusName());
			hold.userStyleName.setText(friend.getUserStyleName());
			// A new listener replaces the old one on each bind, so a recycled row always opens the
			// friend now at its position.
			hold.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = list.get(x);
					Intent in;
					// The signed-in user's own row opens UserInfoActivity with no extras; other
					// rows carry the User in the bundle.
					if(user.getId().equals(Constant.user.getId())){
						in = new Intent(context, UserInfoActivity.class);
					}else{
						in = new Intent(context, UserInfoTwoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", list.get(x));
						in.putExtras(bundle);
					}
					context.startActivity(in);
				}
			});
		}
		return convertView;
	}
}
