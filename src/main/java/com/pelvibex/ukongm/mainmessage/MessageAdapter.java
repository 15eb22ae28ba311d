/*
 * Binds each conversation summary to the message_item layout: the last message (blank when null),
 * avatar, nickname and time. A click listener on the avatar reaches the fragment as a child click,
 * and an unread badge appears only when the count is above zero.
 */
package com.pelvibex.ukongm.mainmessage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MessageBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

/**
 * 我的联系人
 */

public class MessageAdapter extends BaseQuickAdapter<MessageBean, RecyclerViewHolder> {
    public MessageAdapter() {
        super(R.layout.message_item);

    }

    @Override
    protected void convert(RecyclerViewHolder hold, MessageBean item) {
        if (item.getContent() != null) {
            hold.setText(R.id.part_comment, item.getContent());
        } else {
            hold.setText(R.id.part_comment, "");
        }
        hold.setImageUrl(R.id.part_icon, item.getHeaderpic())
                .addOnClickListener(R.id.part_icon)
                .setText(R.id.part_name, item.getNickname())
                .setText(R.id.contacts_crateTime, item.getCreate_time());
        // The unread count is a string that is parsed before comparing: "3" shows the badge
        // reading 3, and "0" hides it.
        if (Integer.valueOf(item.getUnread())>0){
            hold.setVisible(R.id.tv_unread,true)
                    .setText(R.id.tv_unread,item.getUnread());
        }else {
            hold.setVisible(R.id.tv_unread,false);
        }
    }
}
