/*
 * Binds a list of Comment2 beans into rows of R.layout.part_list, one row per list element in list
 * order. getView reuses a recycled row through the ViewHold stored in its tag, then fills the
 * avatar, sex icon, nickname, text and an optional reply target from the bean. It shows iv_huifu
 * only on comments whose member id differs from Constant.user's id. The list is held by reference,
 * so the caller's changes show after notifyDataSetChanged.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Comment2;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.CornerImageTransform;

import java.util.ArrayList;
import java.util.List;

public class PartAdapter extends BaseAdapter {

	private List<Comment2> list = new ArrayList<Comment2>();
	private Context mContext;
	

	public PartAdapter(List<Comment2> list, 
			Context mContext) {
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
		// Item ids are the row positions, so an id does not stay with a comment when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// A row is inflated only when no recycled view is passed in; the lookups below run once
		// per inflated row and are then cached in the tag.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.part_list, null);
			hold.headerpic = (ImageView) convertView.findViewById(R.id.part_icon);
			hold.sex = (ImageView) convertView.findViewById(R.id.person_sex_icon);
			hold.nickname= (TextView) convertView.findViewById(R.id.part_name);
			hold.comment=(TextView) convertView.findViewById(R.id.part_comment);
			hold.huifu = (TextView) convertView.findViewById(R.id.huifu);
			hold.huifuName = (TextView) convertView.findViewById(R.id.huifu_name);
			hold.iv_huifu = (ImageView) convertView.findViewById(R.id.huifu_iv);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final Comment2 CLV = list.get(position);

		if (CLV != null) {
			Picasso.with(mContext).load(CLV.getHeaderPic()).transform(new CornerImageTransform(6)).resize(40, 40).into(hold.headerpic);
			 // Only the string "1" gives the male icon; any other value, null included, gives the
			 // female icon.
			 if("1".equals(CLV.getSex())){
				 hold.sex.setImageResource(R.drawable.icon_male_vp);
			 }else{
				 hold.sex.setImageResource(R.drawable.icon_female_vp);
			 }

			hold.nickname.setText(CLV.getNickName());
			if(CLV.getContent() != null){
				hold.comment.setText(CLV.getContent());
			}else{
				// Cleared rather than skipped so a recycled row does not keep the previous
				// comment's text.
				hold.comment.setText("");
			}
			
			// A reply target counts as absent when its id is null or the literal text "null"; both
			// reply views are then hidden.
			if(CLV.getReplyMemeberId() == null || CLV.getReplyMemeberId().equals("null")){
				hold.huifu.setVisibility(View.GONE);
				hold.huifuName.setVisibility(View.GONE);
			}else{
				hold.huifu.setVisibility(View.VISIBLE);
				hold.huifuName.setVisibility(View.VISIBLE);
				
				if(CLV.getReplyMemberNickName() == null || CLV.getReplyMemberNickName().equals("null")){
					hold.huifuName.setText("");
				}else{
					hold.huifuName.setText(CLV.getReplyMemberNickName());
				}
			}
			
			
			// Needs Constant.user to be set and getMemberIid() to be non-null; the reply icon is
			// hidden on the signed-in user's own comments.
			if(CLV.getMemberIid().equals(Constant.user.getId())){
				hold.iv_huifu.setVisibility(View.GONE);
			}else{
				hold.iv_huifu.setVisibility(View.VISIBLE);
			}
			
		}

		return convertView;
	}

	static class ViewHold {
		ImageView headerpic;
		ImageView sex;
		TextView nickname;
		TextView comment;
		TextView huifu;
		TextView huifuName;
		ImageView iv_huifu;
	}
}
