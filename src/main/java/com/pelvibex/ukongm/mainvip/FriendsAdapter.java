/*
 * Binds each user record to a friends_item row, showing a circular avatar loaded from the header
 * picture URL, the nickname, and an icon chosen from the sex field.
 */
package com.pelvibex.ukongm.mainvip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.UserDetailBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

/**
 * 好友列表
 */

public class FriendsAdapter extends BaseQuickAdapter<UserDetailBean, RecyclerViewHolder> {


    public FriendsAdapter() {
        super(R.layout.friends_item);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, UserDetailBean item) {
        helper.setGone(R.id.friend_layout, false);
        helper.setImageUrlCircle(R.id.iv_head, item.getHeaderpic()).setText(R.id.tv_name, item.getNickname());
        // Only the exact string "1" selects the man icon; any other value, including null, shows
        // the other icon.
        if ("1".equals(item.getSex())) {
            helper.setImageResource(R.id.iv_sex, R.mipmap.ic_man);
        } else {
            helper.setImageResource(R.id.iv_sex, R.mipmap.ic_wumen);
        }
    }
}
