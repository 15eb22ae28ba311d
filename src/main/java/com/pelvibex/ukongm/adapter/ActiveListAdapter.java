/*
 * Binds ActiveListInfo items to list rows showing a cover image, title, address, creation time,
 * info and identity badges, reusing rows through a ViewHold kept in each row's tag. The cover is
 * loaded with Picasso unless it is empty or "0", in which case it is hidden. The item's type picks
 * which pair of badge and corner images is visible.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.ActiveListInfo;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ActiveListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list with the caller's reference.
	 */
	private List<ActiveListInfo> list = new ArrayList<ActiveListInfo>();
	private Context mContext;
	private static String status;
    private Dialog dialog;
	public ActiveListAdapter(Context mContext, List<ActiveListInfo> list) {
		this.mContext = mContext;
		this.list = list;
        dialog= DialogUtil.createLoadingDialog(mContext,"???????...");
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold hold;
		// A null convertView means a fresh row: inflate the layout and cache its views in a
		// ViewHold; otherwise reuse the cached holder.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.active_list_adapter, null);
			hold.iv_cover = (ImageView) convertView.findViewById(R.id.list_coffee);
			hold.iv_guan = (ImageView) convertView.findViewById(R.id.iv_guan);

			hold.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
			hold.iv_corner_guan = (ImageView) convertView.findViewById(R.id.iv_corner_hg);
			hold.iv_corner_vip = (ImageView) convertView.findViewById(R.id.iv_corner_vip);

			hold.tv_title = (TextView) convertView.findViewById(R.id.active_title);
			hold.tv_address = (TextView) convertView.findViewById(R.id.active_address);
			hold.tv_createTime = (TextView) convertView.findViewById(R.id.active_create_time);
			hold.tv_info = (TextView) convertView.findViewById(R.id.active_info);

			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final ActiveListInfo item_info = list.get(position);
		if (item_info != null) {

			// GONE collapses the cover's space; the else branch sets VISIBLE again because a
			// recycled row may have hidden it.
			if(StrUtil.isEmpty(item_info.getCover()) || "0".equals(item_info.getCover())){
				hold.iv_cover.setVisibility(View.GONE);
			}else {
				hold.iv_cover.setVisibility(View.VISIBLE);
				// A 120 by 120 bitmap in RGB_565 takes 2 bytes per pixel, so 120 * 120 * 2 =
				// 28,800 bytes, half of ARGB_8888.
				Picasso.with(mContext).load(item_info.getCover()).resize(120, 120).config(Bitmap.Config.RGB_565).into(hold.iv_cover);
			}
			// type must be non-null, since equals is called on it. "1" hides all badges. "2" shows
			// the vip badge and corner. "3" shows the guan badge and corner. Any other value
			// hides all badges too.
			String type = item_info.getType();
			if(!type.equals("2") && !"3".equals(type)){
				hold.iv_vip.setVisibility(View.GONE);
				hold.iv_guan.setVisibility(View.GONE);
				hold.iv_corner_vip.setVisibility(View.GONE);
				hold.iv_corner_guan.setVisibility(View.GONE);
			}
			else  if(type.equals("2")){
				hold.iv_vip.setVisibility(View.VISIBLE);
				hold.iv_guan.setVisibility(View.GONE);
				hold.iv_corner_vip.setVisibility(View.VISIBLE);
				hold.iv_corner_guan.setVisibility(View.GONE);
			}
			else if("3".equals(type)){
				hold.iv_vip.setVisibility(View.GONE);
				hold.iv_guan.setVisibility(View.VISIBLE);
				hold.iv_corner_vip.setVisibility(View.GONE);
				hold.iv_corner_guan.setVisibility(View.VISIBLE);
			}

			hold.tv_title.setText(item_info.getTitle());
			hold.tv_address.setText(item_info.getAddress());
			// The creation time is shown as stored, with no formatting.
			hold.tv_createTime.setText(item_info.getCreate_time());
			hold.tv_info.setText(item_info.getInfo());

		}

		return convertView;
	}

	/**
	 * Caches a row's child views so lookups run only when a row is first inflated.
	 */
	static class ViewHold {
		ImageView iv_cover;// 活动封面图
		TextView tv_title,tv_address,tv_createTime,tv_info;// 活动信息
		ImageView iv_vip,iv_guan;// 身份图标
		ImageView iv_corner_guan,iv_corner_vip;// 角标
	}

}
