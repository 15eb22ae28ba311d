/*
 * Lists orders as rows showing a struck-through original price, the paid amount, the creation time
 * and the payment item, with a year-month header above the first row of each month. Whether a row
 * shows the header is decided by comparing its month with the month of the row before it in the
 * list. Row views are recycled through a ViewHold kept in the view's tag.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * Holds the month of the row whose header was shown most recently. The header itself
	 * depends on the list neighbour, not on binding order.
	 */
	private String month = "0";

	public OrderAdapter(Context mContext, List<OrderBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// The child views are looked up only when a new row is inflated; a recycled row reads them
		// back from its tag.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail, null);
			hold.tv_time_title = (TextView) convertView.findViewById(R.id.time_title);
			hold.tv_yuanjia = (TextView) convertView.findViewById(R.id.yuanjia);
			hold.tv_time = (TextView) convertView.findViewById(R.id.time);
			hold.tv_shifu = (TextView) convertView.findViewById(R.id.shifu);
			hold.tv_payItem = (TextView) convertView.findViewById(R.id.order_payItem);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		OrderBean orderBean = list.get(position);
		if (orderBean != null) {
			// create_time must have the year and month as its first two '-' fields. For example,
			// "2016-05-y" gives the header "2016年05月".
			String[] split = orderBean.getCreate_time().split("-");
			// The first row has no predecessor and compares against "0", so it shows a header
			// unless its month field is "0". Only the month field is compared, so "2016-05-a"
			// placed after "2015-05-b" hides the header.
			OrderBean prevBean = position > 0 ? list.get(position - 1) : null;
			String prevMonth = prevBean != null ? prevBean.getCreate_time().split("-")[1] : "0";
			if (prevMonth.equals(split[1])) {
				hold.tv_time_title.setVisibility(View.GONE);
			} else {
				month = split[1];
				hold.tv_time_title.setVisibility(View.VISIBLE);
				hold.tv_time_title.setText(split[0] + "年" + month + "月");
			}
			// The strikethrough spans the whole string, including the currency sign.
			String str = "￥"+ orderBean.getOriginal_cost();
			SpannableString spanString = new SpannableString(str);  
			StrikethroughSpan span = new StrikethroughSpan();  
			spanString.setSpan(span, 0, str.length(),  
			                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			hold.tv_yuanjia.setText(spanString);
			hold.tv_yuanjia.setMovementMethod(LinkMovementMethod.getInstance());  
			hold.tv_time.setText(orderBean.getCreate_time());
			hold.tv_shifu.setText("￥" + orderBean.getOrder_cost());
			hold.tv_payItem.setText(orderBean.getOrder_info());
		}
		return convertView;
	}

	static class ViewHold {
		TextView tv_time_title;
		TextView tv_yuanjia;
		TextView tv_time;
		TextView tv_shifu;
		TextView tv_payItem;
	}
}
