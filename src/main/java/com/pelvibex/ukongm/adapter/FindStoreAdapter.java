/*
 * Binds StoreBean entries to list rows showing the store's name, tag, discount, address and logo.
 * A null list counts as empty, and getItem then returns null. Child views are cached in a Holder
 * kept in the row's tag. The logo URL is loaded with a new xUtils BitmapUtils on each bind.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.StoreBean;

import java.util.List;

public class FindStoreAdapter extends BaseAdapter {

	private Context context;
	private List<StoreBean> list;

	public FindStoreAdapter(Context context, List<StoreBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Treats a null list as zero rows, so the list view never calls getView.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_item_findstore, null);
			holder.tv_store_name2 = (TextView) view.findViewById(R.id.tv_store_name2);
			holder.tv_label = (TextView) view.findViewById(R.id.tv_label);
			holder.account = (TextView) view.findViewById(R.id.account);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.head_head = (ImageView) view.findViewById(R.id.head_head);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The loader is created before the null check on the entry, so a null entry still builds
		// one but loads nothing.
		BitmapUtils bu = new BitmapUtils(context);
		StoreBean sb = list.get(i);
		// A null entry leaves the recycled row showing the previous store's data.
		if(sb != null){
			holder.tv_store_name2.setText(sb.getName());
			holder.tv_label.setText(sb.getTag());
			holder.account.setText(sb.getDiscount());
			holder.tv_address.setText(sb.getAddress());
			bu.display(holder.head_head, sb.getLogo());
		}
		return view;
	}

	/**
	 * Holds the row's cached child views, looked up once when the row is inflated.
	 */
	class Holder{
		private TextView tv_store_name2;
		private TextView tv_label;
		private TextView account;
		private TextView tv_address;
		private ImageView head_head;
	}
	
}
