/*
 * Shows chat bubbles of two layouts, keyed by the item types TalkingActivity sets: 3 is sent and 4
 * is received. convert binds the avatar and time and registers the avatar and image clicks that
 * TalkingActivity.onItemChildClick handles. It then picks text or image by message type.
 */
package com.pelvibex.ukongm.mainmessage;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.TalkingBean;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class TalkingAdapter extends BaseMultiItemQuickAdapter<TalkingBean, RecyclerViewHolder> {

    public TalkingAdapter(List data) {
        super(data);
        addItemType(3, R.layout.talking_item_send);
        addItemType(4, R.layout.talking_item_receive);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, TalkingBean item) {
        EmojiconTextView tvContent =helper.getView(R.id.tv_content);
        ImageView ivContent =helper.getView(R.id.iv_content);
        helper.addOnClickListener(R.id.iv_head)
                .addOnClickListener(R.id.iv_content);
        helper.setImageUrl(R.id.iv_head, item.getHeaderpic())
                .setText(R.id.tv_time, item.getCreate_time());
        // setGone's flag means visible, so type 1 shows the text and collapses the image, and type
        // 2 does the reverse. Other types leave both views as they were.
        switch (item.getType()) {
            case 1:
                tvContent.setText(item.getContent());
                helper.setGone(R.id.tv_content,true)
                        .setGone(R.id.iv_content,false);
                break;
            case 2:
                // Content is loaded as an image URL or file path.
                GlideApp.with(mContext).load(item.getContent()).into(ivContent);
                helper.setGone(R.id.tv_content,false)
                        .setGone(R.id.iv_content,true);
                break;
        }
    }
}
