/*
 * Shows SaleBean entries as grid cells with a picture loaded through BitmapHelper and the cost
 * prefixed by "¥". The cell's add button does no cart work itself: it forwards the tapped view and
 * the cell position to the single AddFoodClickListener registered with addAddFoodClickListener.
 * That listener is called without a null check, so it has to be registered before a user can tap
 * an add button.
 */
package com.pelvibex.ukongm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.SaleBean;
import com.pelvibex.ukongm.utils.BitmapHelper;

import java.util.List;

public class FoodGridAdapter extends BaseAdapter {

    private List<SaleBean> list;
    private Context context;

    private AddFoodClickListener addFoodClickListener;

    public FoodGridAdapter(Context context, List<SaleBean> list) {
        this.context = context;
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
        if (convertView == null) {
            hold = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_food_item, null);
            hold.iv = (ImageView) convertView.findViewById(R.id.grid_item_img);
            hold.add_food = (ImageView) convertView.findViewById(R.id.add_food);
            hold.price = (TextView) convertView.findViewById(R.id.tv_food_1_price1);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }

        SaleBean sb = list.get(position);
        // A null entry leaves the recycled cell's old picture, price and click listener in place.
        if (sb != null) {
            BitmapHelper.display(context, hold.iv, sb.getImage());
            hold.price.setText("¥" + sb.getCost());
            hold.add_food.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position captured at bind time is what is reported, so the receiver can
                    // look up the item in the same list.
                    addFoodClickListener.addFood(view ,position);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView add_food;
        TextView price;
        ImageView iv;
    }

    /**
     * Stores one listener, replacing any earlier one.
     */
    public void addAddFoodClickListener(AddFoodClickListener listener) {
        addFoodClickListener = listener;
    }

    /**
     * Implemented by the screen that owns the cart, which receives the tapped view and the item's
     * position.
     */
    public interface AddFoodClickListener {
        public void addFood(View view ,int position);
    }

}
