/*
 * Binds each member record into a grid cell with the name, a level badge, a square background
 * sized from the screen width, and a circular avatar loaded from the record's picture URL. Cells
 * at list positions 0 and 2 get an extra top margin of half a cell width, so the first row's outer
 * columns sit lower than the middle one.
 */
package com.pelvibex.ukongm.main;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MainListBean;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;
import com.pelvibex.ukongm.utils.ScreenUtils;

public class MainAdapter extends BaseQuickAdapter<MainListBean, RecyclerViewHolder> {

    public MainAdapter() {
        super(R.layout.main_item);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, final MainListBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        ImageView ivLv = helper.getView(R.id.iv_v);
        // Levels 1 to 5 each pick a badge. Any other level matches no case and leaves the badge
        // image unchanged.
        switch (Integer.valueOf(item.getLevel())) {
            case 1:
                ivLv.setImageResource(R.mipmap.ic_v1);
                break;
            case 2:
                ivLv.setImageResource(R.mipmap.ic_v2);
                break;
            case 3:
                ivLv.setImageResource(R.mipmap.ic_v3);
                break;
            case 4:
                ivLv.setImageResource(R.mipmap.ic_v4);
                break;
            case 5:
                ivLv.setImageResource(R.mipmap.ic_v5);
                break;

        }

        //设置图片大小
        int item_width = (ScreenUtils.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40)) / 3;
        //设置高度
        ImageView iv = helper.getView(R.id.iv_bg);
        // Each cell is a third of the screen width after 40dp is taken off. For example, a 1080px
        // screen at density 3 gives (1080 - 120) / 3 = 320px, and that value is used for both
        // width and height so the background is square.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.width = item_width;
        lp.height = item_width;

        //设置外边距
        int position = mData.indexOf(item);
        // 通过索引去设置不同item的间距
        if (position == 0 || position == 2) {
            // Positions 0 and 2 get a top margin of 20dp plus half the cell width, which is 60 +
            // 160 = 220px for a 320px cell at density 3. Position comes from mData.indexOf, so if
            // two items are equal, the first match's index is used.
            lp.setMargins(0, (int) (DisplayUtil.dip2px(mContext, 20)+item_width*0.5), 0, 0);
        } else {
            lp.setMargins(0, DisplayUtil.dip2px(mContext, 20), 0, 0);
        }
        iv.setLayoutParams(lp);
        helper.setImageResource(R.id.iv_bg, R.mipmap.ic_head_bg);
        helper.setImageUrlCircle(R.id.iv_head, item.getHeaderpic());
    }
}
