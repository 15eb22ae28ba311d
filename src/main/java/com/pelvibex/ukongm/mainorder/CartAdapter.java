package com.pelvibex.ukongm.mainorder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.FoodBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.List;

/**
 * The cart popup's rows: each dish in the cart with its count and price; the plus and minus are
 * child clicks that the popup hands to the cart.
 */
public class CartAdapter extends BaseQuickAdapter<FoodBean, RecyclerViewHolder> {

    public CartAdapter(List<FoodBean> foods) {
        super(R.layout.popup_cart_adapter, foods);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, FoodBean item) {
        helper.setText(R.id.popup_cart_food_name, item.getName())
                .setText(R.id.popup_cart_number, item.getSeclec_num() + "")
                .setText(R.id.popup_cart_price, "¥" + StrUtil.retainTwoZero(item.getG_cost() + ""));
        helper.addOnClickListener(R.id.popup_cart_add);
        helper.addOnClickListener(R.id.popup_cart_del);
    }
}
