/*
 * Binds a list of conversation entries to list rows, each showing an avatar, a name, the last
 * message, a time and an unread badge; the system account's entry gets a fixed icon and title.
 * Tapping a row clears its unread count, takes it off the global chat total held on Constant.user,
 * refreshes the main activity's badge, and opens either the system message screen or a chat
 * screen. Long-pressing asks for confirmation, then posts a delete request and, on an "ok" status,
 * removes the entry from the list and refreshes. Each refresh also notifies the attached
 * NewsFragment, if one was set.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.ContactsBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.fragment.NewsFragment;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.SystemMsgActivity;
import com.pelvibex.ukongm.ui.TalkingActivity;
import com.pelvibex.ukongm.utils.ActivityBox;
import com.pelvibex.ukongm.utils.CornerImageTransform;
import com.pelvibex.ukongm.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this initial list with the caller's, so the adapter shares that
	 * list and removals made in delData are visible to the caller.
	 */
	private List<ContactsBean> list = new ArrayList<ContactsBean>();
	
	private Activity mContext;
	
	/**
	 * Stays null until setNewsFragment is called; notifyDataSetChanged skips the fragment callback
	 * while it is null.
	 */
	private NewsFragment newsFragment;
	
	public ContactsAdapter(List<ContactsBean> list,Activity mContext) {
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
		// The row position serves as the id, so ids shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold hold;

		// Rows are recycled: a view is inflated and its children cached in a ViewHold tag only
		// when no convertView is given; otherwise the cached holder is reused, so each field below
		// is set on every call to overwrite the previous row's values.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_adapter, null);
			hold.contacts = (LinearLayout) convertView.findViewById(R.id.contacts);
			hold.headerpic = (ImageView) convertView.findViewById(R.id.part_icon);
			hold.nickname = (TextView) convertView.findViewById(R.id.part_name);
			hold.comment = (TextView) convertView.findViewById(R.id.part_comment);
			hold.tv_unread= (TextView) convertView.findViewById(R.id.unread);
			hold.tv_createTime = (TextView) convertView.findViewById(R.id.contacts_crateTime);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final ContactsBean contactsBean = list.get(position);
		if (contactsBean != null) {
			// The system account's entry shows the app icon and a fixed title, and its nickname is
			// put in front of the content instead of being used as the title.
			if(Constant.SYSTEMID.equals(contactsBean.getMember_id())) {
				hold.headerpic.setImageResource(R.drawable.ukongm_icon);
				hold.nickname.setText("系统消息");
				if(contactsBean.getContent() != null ) {
					hold.comment.setText(contactsBean.getNickname()+contactsBean.getContent());
				} else {
					hold.comment.setText("");
				}
			} else {
				if(contactsBean.getContent() != null ) {
					hold.comment.setText(contactsBean.getContent());
				} else {
					hold.comment.setText("");
				}
				String url = contactsBean.getHeaderpic();
				Log.i("getHeaderpic", url);
				// If the entry's picture matches the logged-in user's own picture, the other
				// member's picture is shown instead.
				if(url.equals(Constant.user.getHeaderpic())){
					url = contactsBean.getTo_member_headerpic();
					Log.i("getHeaderpic2", url);
				}
				Picasso.with(mContext).load(url).transform(new CornerImageTransform(5)).resize(40, 40).into(hold.headerpic);

				hold.nickname.setText(contactsBean.getNickname());
			}
			hold.tv_createTime.setText(contactsBean.getCreate_time());
			
			// The count is a string: exactly "0" hides the badge with INVISIBLE, which keeps its
			// layout space, and any other value shows it as text.
			if(!"0".equals(contactsBean.getUnread())){
				hold.tv_unread.setVisibility(View.VISIBLE);
				hold.tv_unread.setText(contactsBean.getUnread());
			}else{
				hold.tv_unread.setVisibility(View.INVISIBLE);
			}
		}

		// The listeners set below replace any set on this recycled view earlier, so each acts on
		// the entry this row was last bound to.
		final ViewHold hold1 = hold;
		
		hold.contacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hold1.tv_unread.setVisibility(View.INVISIBLE);
				// Example: a global total of "7" and an entry count of "3" store "4"; a total of
				// "2" and a count of "5" give -3, and "0" is stored instead. The entry is then set
				// to "0", so a second tap subtracts nothing.
				int i = Integer.valueOf(Constant.user.getChatUnRead())-Integer.valueOf(contactsBean.getUnread());
				Constant.user.setChatUnRead (i>0?""+i:""+0);
				contactsBean.setUnread("0");
				ActivityBox.mainActivity.setUnread();
				Intent in = null;
				
				if(Constant.SYSTEMID.equals(contactsBean.getMember_id())){
					 in = new Intent(mContext,SystemMsgActivity.class);
					
				}else{
					in  = new Intent(mContext,TalkingActivity.class);
				}

				User user = new User();
				user.setId(contactsBean.getMember_id());
				user.setHeaderpic(contactsBean.getHeaderpic());
				user.setNickname(contactsBean.getNickname());
				user.setChat_id(contactsBean.getChat_id());
				Bundle bundle = new Bundle();
				// Both target screens receive the same extras: the entry's store flag and a User
				// built from its member id, raw picture, nickname and chat id.
				bundle.putString("flag", contactsBean.getIs_store());
				bundle.putSerializable("user", user);
				in.putExtras(bundle);
				mContext.startActivity(in);
				
			}
		});
		
		hold.contacts.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only the delete button calls delData, after dismissing the dialog; cancel just
				// dismisses it.
				DialogUtil.showNormalDialog2(mContext, "", "是否删除", "删除", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						delData(contactsBean);
					}
				}, "取消", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
				// Returning true consumes the long press, so releasing the touch does not also
				// run the click listener.
				return true;
			}
		});
		
		return convertView;
	}

	public static class ViewHold {
		LinearLayout contacts;
		ImageView headerpic;
		TextView nickname,tv_createTime;
		public TextView tv_unread;
		TextView comment;
	}
	
	/**
	 * Posts the current user's id, the entry's member id and the token to the delChat endpoint;
	 * the list changes only when the response's status is "ok". Other statuses and unparseable
	 * responses leave it unchanged without notice, and a request failure shows the library's
	 * message as a toast.
	 */
	public void delData(final ContactsBean contactsBean){
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("to_member_id", contactsBean.getMember_id());
		params.addBodyParameter("token", Constant.user.getToken());
		
		String url = Constant.HTTPURL + "/openim/delChat";
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String res = info.result;
				try {
					JSONObject json = new JSONObject(res);
					String status = json.getString("status");
					if("ok".equals(status)){
						list.remove(contactsBean);
						// An entry whose count is still above zero has it taken off the global
						// total, e.g. 7 minus 3 stores "4"; entries already opened by a tap hold
						// "0" and skip this.
						if(Integer.valueOf(contactsBean.getUnread())>0){
							int i = Integer.valueOf(Constant.user.getChatUnRead())-Integer.valueOf(contactsBean.getUnread());
							Constant.user.setChatUnRead (i+"");
							ActivityBox.mainActivity.setUnread();
						}
						notifyDataSetChanged();
						Toast.makeText(mContext.getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(newsFragment != null){
			newsFragment.notifyTips(NewsFragment.LXR);
		}
	}
	
	public void setNewsFragment(NewsFragment newsFragment) {
		this.newsFragment = newsFragment;
	}
	
}
