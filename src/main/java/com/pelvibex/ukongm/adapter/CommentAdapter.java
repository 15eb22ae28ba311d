/*
 * Binds Comment objects to rows with the commenter's avatar, nickname, comment text and a
 * formatted creation time. Rows are recycled through a view holder, and the list passed in is used
 * as is.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Comment;
import com.pelvibex.ukongm.utils.DataFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
    private Context mContext;
    private List<Comment> list = new ArrayList<Comment>();
    public CommentAdapter(Context mContext, List<Comment> list) {
        super();
        this.mContext = mContext;
        // The empty list from the field initializer is replaced by the caller's list, which is
        // then read directly.
        this.list=list;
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
        final ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_invite_detail_listview, null);
            hold.invite_detail_icon= (ImageView) convertView.findViewById(R.id.invite_detail_icon);
            hold.invite_detail_name= (TextView) convertView.findViewById(R.id.invite_detail_name);
            hold.action_content= (TextView) convertView.findViewById(R.id.action_content);
            hold.detail_time= (TextView) convertView.findViewById(R.id.detail_time);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
            // Null entries leave a recycled row showing whatever it last displayed.
            Comment comment=list.get(position);
        if (comment!=null){
            // A new BitmapUtils is built on every bind to load the avatar URL from the comment's
            // user.
            BitmapUtils bitmapUtils = new BitmapUtils(mContext);
            bitmapUtils.display(hold.invite_detail_icon,comment.getUser().getHeaderpic());
            hold.invite_detail_name.setText( comment.getUser().getNickname());
            hold.action_content.setText( comment.getContent());
            // The raw createtime is turned into display text by DataFormatUtils.MakeToDate.
            hold.detail_time.setText(DataFormatUtils.MakeToDate(comment.getCreatetime()));
        }
        return convertView;
    }


    static
    class ViewHold {
        ImageView invite_detail_icon;
        TextView invite_detail_name, action_content,detail_time;

    }
}
