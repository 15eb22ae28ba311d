/*
 * Lists the dishes of an order, one myorder_adapter row per CartFoodBean, with the name, the
 * quantity and a line total. The total is the quantity times the cost string parsed as a float,
 * shown with a "￥" prefix.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private static String status;
	private Context mContext;

	private List<CartFoodBean> list = new ArrayList<CartFoodBean>();

	public MyOrderAdapter(Context mContext, List<CartFoodBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_adapter, null);
			hold.tv_name = (TextView) convertView.findViewById(R.id.myorder_food_name);
			hold.tv_number = (TextView) convertView.findViewById(R.id.myorder_number);
			hold.tv_price = (TextView) convertView.findViewById(R.id.myorder_price);

			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// Null entries leave the row untouched. A non-null entry must carry a SaleBean whose cost
		// string parses as a float, or parseFloat throws NumberFormatException.
		CartFoodBean cartFoodBean = list.get(position);
		if(cartFoodBean != null) {
			hold.tv_name.setText(cartFoodBean.getSaleBean().getName());
			hold.tv_number.setText("x" + cartFoodBean.getNumber());
			String cost = cartFoodBean.getSaleBean().getCost();
			float price = Float.parseFloat(cost);
			// Example: a quantity of 3 at cost "2.5" gives 7.5f, so "7.5" is passed to
			// StrUtil.subZeroAndDot; 2 at "3" passes "6.0".
			hold.tv_price.setText("￥" + StrUtil.subZeroAndDot("" + cartFoodBean.getNumber() * price));
		}
		return convertView;
	}

	static class ViewHold {
		TextView tv_name;
		TextView tv_number;
		TextView tv_price;
	}
}
