/*
 * Draws the left category column: each row shows a picture and a name, the row at selcPosition is
 * white and the others are gray. setSelcPosition moves the highlight by repainting the two
 * affected rows directly, and convert applies the same rule whenever rows are rebound.
 */
package com.pelvibex.ukongm.mainorder;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.FoodBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

import java.util.List;

public class OrderingLeftAdapter extends BaseQuickAdapter<FoodBean, RecyclerViewHolder> {

    /**
     * 这个控制当前选中的是第几个
     */
    public int selcPosition;


    public OrderingLeftAdapter(List<FoodBean> objects) {
        super(R.layout.ordering_left_item, objects);
        // The first row starts selected, matching the first category the activity shows.
        selcPosition = 0;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, FoodBean item) {
        holder.setImageUrl(R.id.iv_pic, item.getImage());
        holder.setText(R.id.tv_name, item.getName());

        //设置当前选中的颜色
        if (holder.getLayoutPosition() == selcPosition) {
            holder.getConvertView().setBackgroundResource(R.color.white);
        } else {
            holder.getConvertView().setBackgroundResource(R.color.activityBgGray);
        }
    }

    public void setSelcPosition(int position) {

        // The old row may be off screen and have no view, hence the null check.
        View view = getViewByPosition(selcPosition, R.id.ordering_left_item);
        if (view != null) {
            view.setBackgroundResource(R.color.activityBgGray);
        }

        View view1 = getViewByPosition(position, R.id.ordering_left_item);
        view1.setBackgroundResource(R.color.white);

        // Stored last so later binds in convert use the new position.
        this.selcPosition = position;
    }
}
