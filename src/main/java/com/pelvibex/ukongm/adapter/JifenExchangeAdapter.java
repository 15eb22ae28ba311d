/*
 * An adapter for the points-exchange list, with one jifen_exchange_item row per coupon showing its
 * small image, name, points cost, reference price and validity period, plus a CheckBox. Only the
 * row whose position equals checked (0 until setChecked is called) is ticked. On every bind of
 * that row, its CheckBox is handed to JifenExchangeActivity.set_cb, so the Activity passed in must
 * be a JifenExchangeActivity. Every bound CheckBox is recorded in cbs, which getCbs exposes to the
 * caller.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.CouponListBean;
import com.pelvibex.ukongm.ui.JifenExchangeActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换
 */
public class JifenExchangeAdapter extends BaseAdapter {

    private List<CouponListBean.DataBean> list;
    private Activity mContext;
    private Dialog dialog;
    private int jifen;
    private List<CheckBox> cbs;
    /**
     * An int field, so it starts at 0 and the first row is selected by default.
     */
    private int checked;

    public JifenExchangeAdapter(Activity mContext, List<CouponListBean.DataBean> list) {
        this.list = new ArrayList<CouponListBean.DataBean>();
        this.mContext = mContext;
        this.list = list;
        dialog = DialogUtil.createLoadingDialog(mContext, "加载数据中...");
        cbs = new ArrayList<CheckBox>();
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
        if (null == convertView) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jifen_exchange_item, null);
            hold.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_jifen_num = (TextView) convertView.findViewById(R.id.tv_jifen_num);
            hold.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            hold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hold.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        final CouponListBean.DataBean item_info = list.get(position);
        if (item_info != null) {
            BitmapHelper.display(mContext, hold.iv_image, item_info.getImage_small());
            if (position == checked) {//默认选择第一个
                hold.cb.setChecked(true);
                // This cast throws unless the adapter was built with a JifenExchangeActivity.
                JifenExchangeActivity activity = (JifenExchangeActivity) mContext;
                activity.set_cb(hold.cb);
            } else {
                // Recycled boxes may still be ticked from another row, so every row that is not
                // selected is unticked explicitly.
                hold.cb.setChecked(false);
            }
            // Kept at the row's position, so getCbs().get(position) is the box that row shows now.
            if (position < cbs.size()) {
                // Row views are recycled, so the same CheckBox can be stored at several indices;
                // each entry holds the box last bound at that position.
                cbs.set(position, hold.cb);
            } else {
                // Appends only; this lands at index position when rows are first bound in order
                // from 0.
                cbs.add(hold.cb);
            }

            hold.tv_name.setText(item_info.getName());
            hold.tv_jifen_num.setText(item_info.getIntegral());
            // For example, a cost of "50" shows as 市场参考价：50元 (market reference price: 50 yuan).
            hold.tv_money.setText("市场参考价：" + item_info.getCost() + "元");
            hold.tv_time.setText("有效时间：" + item_info.getStart_time() + "至" + item_info.getEnd_time());
        }
        return convertView;
    }

    static class ViewHold {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_jifen_num;
        TextView tv_money;
        TextView tv_time;
        CheckBox cb;
    }

    /**
     * Returns the live list of each row's checkbox, by position.
     */
    public List<CheckBox> getCbs() {
        return cbs;
    }

    /**
     * Sets the row that stays checked when rows are bound again.
     */
    public void setChecked(int position) {
        // Only stores the position, with no range check; rows change on the next bind, and a value
        // outside the list leaves no row ticked and set_cb uncalled.
        checked = position;
    }

}
