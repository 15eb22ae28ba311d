/*
 * Shows the cart's CartFoodBean entries with name, count and row price, and edits each count in
 * place from the add and delete buttons. The list is shared with the caller by reference, so a
 * delete down to zero removes the bean from the caller's list. Cart totals are kept as text in
 * other views. They are reached through account() and cartPrice() when a fragment was given, and
 * through FoodItemActivity otherwise. Each click parses that text, changes it by one item and one
 * unit price, and writes it back, so the text must stay numeric.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.fragment.FoodFragment;
import com.pelvibex.ukongm.fragment.FoodTwoFragment;
import com.pelvibex.ukongm.ui.FoodItemActivity;
import com.pelvibex.ukongm.utils.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cart popup list. Each +/- click updates the bean's count, the row price and the cart totals. The
 * totals are held as text in FoodFragment, FoodTwoFragment or FoodItemActivity, and each click
 * reads them back and rewrites them.
 */
public class PopupCartAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static String status;
	/**
	 * Null when the two-argument constructor is used; account() and cartPrice() then throw, and
	 * the click handlers take their catch path, which needs mContext to be a FoodItemActivity.
	 */
	private Fragment fragment;

	private List<CartFoodBean> list = new ArrayList<CartFoodBean>();
	private Context mContext;

	public PopupCartAdapter(Context mContext, List<CartFoodBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public PopupCartAdapter(Context mContext, List<CartFoodBean> list,
			Fragment f) {
		this.mContext = mContext;
		this.list = list;
		this.fragment = f;
	}

	/** The cart count of the fragment that holds this popup, FoodFragment or FoodTwoFragment. */
	private TextView account() {
		// A fragment that is not a FoodTwoFragment is cast to FoodFragment, so a null or any other
		// fragment makes this throw.
		return fragment instanceof FoodTwoFragment ? ((FoodTwoFragment) fragment).tv_food_account
				: ((FoodFragment) fragment).tv_food_account;
	}

	/** The cart total of the fragment that holds this popup. */
	private TextView cartPrice() {
		return fragment instanceof FoodTwoFragment ? ((FoodTwoFragment) fragment).tv_cart_price
				: ((FoodFragment) fragment).tv_cart_price;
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
					R.layout.popup_cart_adapter, null);
			hold.tv_name = (TextView) convertView
					.findViewById(R.id.popup_cart_food_name);
			hold.tv_number = (TextView) convertView
					.findViewById(R.id.popup_cart_number);
			hold.tv_price = (TextView) convertView
					.findViewById(R.id.popup_cart_price);
			hold.iv_add = (ImageView) convertView
					.findViewById(R.id.popup_cart_add);
			hold.ic_del = (ImageView) convertView
					.findViewById(R.id.popup_cart_del);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final CartFoodBean cartFoodBean = list.get(position);

		if (cartFoodBean != null) {
			hold.tv_name.setText(cartFoodBean.getSaleBean().getName());
			// The count is written as plain text because the click handlers read it back from this
			// view rather than from the bean.
			hold.tv_number.setText(cartFoodBean.getNumber() + "");
			String cost = cartFoodBean.getSaleBean().getCost();
			// cost must parse as a number or binding throws. The row price is the unit price times
			// the count, e.g. "12.5" x 2 = 25.0.
			final BigDecimal price = new BigDecimal(cost);
			hold.tv_price.setText(StrUtil.subZeroAndDot(price
					.multiply(new BigDecimal(cartFoodBean.getNumber())).toPlainString()));

			// Final copy so the listeners can capture it; listeners are set again on every bind,
			// so a recycled row always acts on the bean it currently shows.
			final ViewHold hold1 = hold;

			hold.iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String number = hold1.tv_number.getText().toString();

					// The count is read from the row text, which each click rewrites, so repeated
					// clicks build on each other; e.g. "2" becomes 3 and the row shows 12.5 x 3.
					int num = Integer.parseInt(number);
					num++;

					cartFoodBean.setNumber(num);
					hold1.tv_number.setText(num + "");
					hold1.tv_price.setText(StrUtil.subZeroAndDot(price
							.multiply(new BigDecimal(num)).toPlainString()));
					// Falls back to the hosting activity when no food fragment is attached
					try {
						String cart_account = account()
								.getText().toString();
						int cart_account_num = Integer.parseInt(cart_account);
						cart_account_num++;
						account()
								.setText(cart_account_num + "");
						String all_price = cartPrice()
								.getText().toString();
						// Adds one unit price to the total, e.g. a total of "25" plus 12.5 gives
						// "37.5" before StrUtil.subZeroAndDot formats it.
						String now_price = new BigDecimal(all_price).add(price).toPlainString();
						cartPrice()
								.setText(StrUtil.subZeroAndDot(now_price));
					} catch (Exception e) {
						// The bean and the row were already updated before the try, so this path
						// only adjusts the activity's totals.
						String cart_account = ((FoodItemActivity) mContext).tv_food_account
								.getText().toString();
						int cart_account_num = Integer.parseInt(cart_account);
						cart_account_num++;
						((FoodItemActivity) mContext).tv_food_account
								.setText(cart_account_num + "");
						String all_price = ((FoodItemActivity) mContext).tv_cart_price
								.getText().toString();
						String now_price = new BigDecimal(all_price).add(price).toPlainString();
						((FoodItemActivity) mContext).tv_cart_price
								.setText(StrUtil.subZeroAndDot(now_price));
					}
				}
			});
			hold.ic_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String number = hold1.tv_number.getText().toString();
					int num = Integer.parseInt(number);
					// Unlike add, the bean and the row are updated inside each branch, after the
					// cart count, so a throw from account() leaves them untouched until the catch
					// path does that step.
					num--;
					try {
						String cart_account = account()
								.getText().toString();
						int cart_account_num = Integer.parseInt(cart_account);
						cart_account_num--;
						account()
								.setText(cart_account_num + "");

						// At zero the bean is removed from the shared list and the list is
						// redrawn, so no zero row is shown; e.g. a count of 1 at price 12.5 drops
						// the row and takes 12.5 off the total.
						if (num == 0) {
							list.remove(cartFoodBean);
							notifyDataSetChanged();
						} else {
							cartFoodBean.setNumber(num);
							hold1.tv_number.setText(num + "");
							hold1.tv_price.setText(StrUtil
									.subZeroAndDot(price.multiply(new BigDecimal(num)).toPlainString()));
						}
						String all_price = cartPrice()
								.getText().toString();
						// Subtracts one unit price whether or not the row was removed, the same
						// change the add path makes in the other direction.
						String now_price = new BigDecimal(all_price).subtract(price).toPlainString();
						cartPrice()
								.setText(StrUtil.subZeroAndDot(now_price));
					} catch (Exception e) {
						String cart_account = ((FoodItemActivity) mContext).tv_food_account
								.getText().toString();
						int cart_account_num = Integer.parseInt(cart_account);
						cart_account_num--;
						((FoodItemActivity) mContext).tv_food_account
								.setText(cart_account_num + "");

						if (num == 0) {
							list.remove(cartFoodBean);
							notifyDataSetChanged();
						} else {
							cartFoodBean.setNumber(num);
							hold1.tv_number.setText(num + "");
							hold1.tv_price.setText(StrUtil
									.subZeroAndDot(price.multiply(new BigDecimal(num)).toPlainString()));
						}

						((FoodItemActivity) mContext).tv_food_account
								.setText(cart_account_num + "");
						String all_price = ((FoodItemActivity) mContext).tv_cart_price
								.getText().toString();
						String now_price = new BigDecimal(all_price).subtract(price).toPlainString();
						((FoodItemActivity) mContext).tv_cart_price
								.setText(StrUtil.subZeroAndDot(now_price));
					}
				}
			});
		}

		return convertView;
	}

	public int number() {
		return 0;
	}

	static class ViewHold {
		TextView tv_name;
		TextView tv_number;
		TextView tv_price;
		ImageView iv_add;
		ImageView ic_del;
	}

}
