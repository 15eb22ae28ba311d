/*
 * Binds each VipActiveBean's title into the tv_title view of a vip_active_item row.
 */
package com.pelvibex.ukongm.mainvip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.VipActiveBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

/**
 * One row per VIP activity, showing its title.
 */
public class VipActiveAdapter extends BaseQuickAdapter<VipActiveBean, RecyclerViewHolder> {

    /**
     * The adapter starts with no data, so rows appear only after a list is given to it.
     */
    public VipActiveAdapter() {
        super(R.layout.vip_active_item);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, VipActiveBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
