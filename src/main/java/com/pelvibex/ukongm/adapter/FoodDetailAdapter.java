/*
 * Binds FoodDetail entries to rows showing name, cost and info, plus an add button that drives a
 * cart held on the hosting FoodItemActivity. The context must be a FoodItemActivity, since the
 * click handler casts it to reach that activity's count, price and cart views and its foods list.
 * When is_none is "1", a click plays the cart animation, increments the count, adds the cost to
 * the total, and records the item through check. When is_none is "0", a click only shows a toast.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.bean.FoodDetail;
import com.pelvibex.ukongm.bean.SaleBean;
import com.pelvibex.ukongm.ui.FoodItemActivity;
import com.pelvibex.ukongm.utils.ShoppingCartAnim;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailAdapter extends BaseAdapter {

	private List<FoodDetail> list = new ArrayList<FoodDetail>();
	private Context mContext;
	private static String status;
	
	public FoodDetailAdapter(Context mContext, List<FoodDetail> list) {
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

		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.food_detail_adapter, null);
			hold.tv_name = (TextView) convertView.findViewById(R.id.food_detail_name);
			hold.tv_price = (TextView) convertView.findViewById(R.id.food_detail_price);
			hold.tv_info = (TextView) convertView.findViewById(R.id.food_detail_info);
			hold.food_add = (ImageView) convertView.findViewById(R.id.food_detail_add);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		
		
		final FoodDetail foodDetail = list.get(position);
		if (foodDetail != null) {
			hold.tv_name.setText(foodDetail.getName());
			hold.tv_price.setText(foodDetail.getCost());
			// Hides the info line when the value is missing or is the literal text "null";
			// otherwise it is shown and filled in.
			if("null".equals(foodDetail.getInfo()) || foodDetail.getInfo() == null ){
				hold.tv_info.setVisibility(View.GONE);
			}else{
				hold.tv_info.setVisibility(View.VISIBLE);
				hold.tv_info.setText(foodDetail.getInfo());
			}
			
		}
		final ViewHold hold1 = hold;
		hold.food_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values of is_none other than "1" or "0" make the click do nothing.
				if("1".equals(foodDetail.getIs_none())){		//不为空
					/**
					 * 加入购物车动画
					 */
					ShoppingCartAnim shoppingCartAnim = new ShoppingCartAnim((Activity) mContext);
					if(((FoodItemActivity)mContext).tv_food_account.getVisibility() == View.GONE){
						((FoodItemActivity)mContext).tv_food_account.setVisibility(View.VISIBLE);
					}
					// The item count is stored only as the view's text. For example, "2" is
					// parsed, incremented and written back as "3".
					String f = ((FoodItemActivity)mContext).tv_food_account.getText().toString();
					int i = Integer.parseInt(f);
					++i;
					((FoodItemActivity)mContext).tv_food_account.setText(""+i);
					// The running total also lives only as the price view's text and is parsed as
					// a float before the new item is added.
					float price = 0;
					if(((FoodItemActivity)mContext).tv_cart_price.getText() != null) {
						String s1 = ((FoodItemActivity) mContext).tv_cart_price.getText().toString();
						price = Float.parseFloat(s1);
					}
					shoppingCartAnim.startAnim(hold1.food_add, ((FoodItemActivity)mContext).iv_cart);
					String s = foodDetail.getCost();
					// The cost is parsed as an integer and added to the float total. For example,
					// a total of 12.5 plus a cost of "8" is written back as "20.5".
					int price0 = Integer.parseInt(s);
					((FoodItemActivity)mContext).tv_cart_price.setText(""+(price0+price));
					check(foodDetail.getSaleBean());
				}else if("0".equals(foodDetail.getIs_none())){
					Toast.makeText(mContext, "卖完了", Toast.LENGTH_SHORT).show();
				}


			}

		});

		return convertView;
	}

	static class ViewHold {
		TextView tv_name;
		TextView tv_price;
		TextView tv_info;
		ImageView food_add;

	}
	
	/**
	 * Creates the activity's foods list on first use. It then adds 1 to the number of each cart
	 * entry whose SaleBean id equals this one's. If no entry matched, it appends a new entry with
	 * number 1.
	 */
	public void check(SaleBean saleBean){
		boolean flag = false;
		
		if(((FoodItemActivity)mContext).foods == null){
			((FoodItemActivity)mContext).foods = new ArrayList<CartFoodBean>();
		}
		for (int i = 0; i < ((FoodItemActivity) mContext).foods.size(); i++) {
			if(saleBean.getId().equals(((FoodItemActivity)mContext).foods.get(i).getSaleBean().getId())){
				((FoodItemActivity)mContext).foods.get(i).setNumber(((FoodItemActivity)mContext).foods.get(i).getNumber()+1);
				flag = true;
			}
		}
		
		if(!flag){
			CartFoodBean cartFoodBean = new CartFoodBean();
			cartFoodBean.setSaleBean(saleBean);
			cartFoodBean.setNumber(1);
			((FoodItemActivity)mContext).foods.add(cartFoodBean);
		}
	}
}
