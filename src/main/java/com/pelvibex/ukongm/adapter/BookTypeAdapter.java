/*
 * Shows book categories as cells, each holding a cover image sized from the screen width and a
 * category name. Tapping a cell opens BookListActivity with that category's id and name.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BookTypeBean;
import com.pelvibex.ukongm.ui.BookListActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;

import java.util.List;

/**
 * 书单分类adapter
 *
 */
public class BookTypeAdapter extends BaseAdapter {
    private List<BookTypeBean> list;

    private Context mContext;
    private static String status;
    private Dialog dialog;
    /**
     * Keeps a reference to the caller's list, so later changes to it show after
     * notifyDataSetChanged.
     */
    public BookTypeAdapter(Context context, List<BookTypeBean> list) {
        super();
        this.mContext = context;
        this.list = list;
        dialog = DialogUtil.createLoadingDialog(mContext, "???????...");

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_book_item, null);
            hold.iv_book= (ImageView) convertView.findViewById(R.id.iv_book);
            hold.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            hold.content= (RelativeLayout) convertView.findViewById(R.id.content);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // Each cover's width is a quarter of the screen width minus 45dp. On a 1080px screen where
        // 45dp is 135px, that is (1080-135)/4 = 236 with integer division. That width and 0.75 are
        // passed to ImageUtil.
        ImageUtil.setImageViewMathWithScalew2(mContext,hold.iv_book,(ScreenUtils.getScreenWidth(mContext)-DisplayUtil.dip2px(mContext,45))/4,0.75f);
        BitmapHelper.display(mContext,hold.iv_book,list.get(position).getImage());
        hold.tv_name.setText(list.get(position).getType_name());

        // The category is read from the list at click time, so the extras follow whatever the list
        // holds at that position then.
        hold.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookListActivity.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("name",list.get(position).getType_name());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHold {
        ImageView iv_book;
        TextView tv_name;
        RelativeLayout content;

    }
}
