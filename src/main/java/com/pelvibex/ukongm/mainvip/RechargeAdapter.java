/*
 * Binds each recharge package to a grid cell showing its real and present balance, and highlights
 * the single cell whose adapter position equals selection. setSelection redraws every cell so the
 * old highlight is cleared and the new one drawn.
 */
package com.pelvibex.ukongm.mainvip;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.RechargeBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

public class RechargeAdapter extends BaseQuickAdapter<RechargeBean, RecyclerViewHolder> {

    /**
     * Starts at 0, so the first package is highlighted and ordered before any tap.
     */
    private int selection = 0;

    public RechargeAdapter() {
        super(R.layout.recharge_item);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, RechargeBean item) {
        helper.setText(R.id.tv_num,""+item.getReal_balance())
                .setText(R.id.tv_num2,""+item.getPresent_balance());

        int white = ContextCompat.getColor(mContext, R.color.colorWhite);
        int colorRechargeRed = ContextCompat.getColor(mContext, R.color.colorRechargeRed);
        int black = ContextCompat.getColor(mContext, R.color.text_black);
        // Example: with selection 2, cell 2 gets the "on" background and white text; every other
        // cell gets the plain background with black and red text.
        if (selection == helper.getAdapterPosition()){
            helper.setBackgroundRes(R.id.ll_bg,R.drawable.recharge_shape_on)
                    .setTextColor(R.id.tv_num,white)
                    .setTextColor(R.id.tv_num2,white);
        }else{
            helper.setBackgroundRes(R.id.ll_bg,R.drawable.recharge_shape)
                    .setTextColor(R.id.tv_num,black)
                    .setTextColor(R.id.tv_num2,colorRechargeRed);
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        // A full refresh is needed because both the previously selected cell and the new one
        // change appearance.
        this.selection = selection;
        notifyDataSetChanged();
    }
}
