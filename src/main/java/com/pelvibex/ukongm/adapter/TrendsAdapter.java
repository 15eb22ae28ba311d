/*
 * Binds a list of notes into feed rows, each showing the author's avatar, nickname and gender
 * icon, the note text, its formatted creation time, like and comment counts, and a three-column
 * picture grid. Row views are recycled: each row's child views are looked up once, cached in a
 * ViewHold, and stored as the row's tag. Tapping a picture opens ShowPhotoActivity with all of
 * that note's picture URLs and the tapped index.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Note;
import com.pelvibex.ukongm.ui.ShowPhotoActivity;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.view.PictureGridView;

import java.util.ArrayList;
import java.util.List;

public class TrendsAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference rather than copied, so getCount and getView always read the caller's
     * current list.
     */
    private List<Note> list;

    public TrendsAdapter(Context context, List<Note> list) {
        this.context = context;
        this.list = list;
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
        // The row id is simply the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup convertViewGroup) {
        ViewHold viewHold;
        // Inflation and the findViewById lookups happen only when the list has no recycled view to
        // offer; later calls reuse the cached holder from the tag.
        if (null == convertView) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.trends_item_list, null);
            viewHold.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
            viewHold.trends_name = (TextView) convertView.findViewById(R.id.trends_name);
            viewHold.trends_icon = (ImageView) convertView.findViewById(R.id.trends_icon);
            viewHold.trends_edit = (TextView) convertView.findViewById(R.id.trends_edit);
            viewHold.trends_time = (TextView) convertView.findViewById(R.id.trends_time);
            viewHold.trends_praise_edit = (TextView) convertView.findViewById(R.id.trends_praise_edit);
            viewHold.trends_comment_edit = (TextView) convertView.findViewById(R.id.trends_comment_edit);
            viewHold.gridView = (PictureGridView) convertView.findViewById(R.id.trends_picture_grid);

            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        Note note = list.get(position);
        if (note!=null){
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            // An empty header URL falls back to the default portrait, so a recycled row never
            // keeps the previous user's avatar.
            if (!"".equals(note.getUser().getHeaderpic())){
                bitmapUtils.display(viewHold.head_icon,note.getUser().getHeaderpic());
            }else {
                viewHold.head_icon.setImageResource(R.mipmap.btn_headportrait);
            }
            viewHold.trends_name.setText(note.getUser().getNickname());
            viewHold.trends_edit.setText(note.getContent());
            viewHold.trends_time.setText(DataFormatUtils.MakeToDate(note.getCreate_time()));
            // Only the exact string "1" gets the male icon; any other value gets the female one.
            if (note.getUser().getSex().equals("1")){
                viewHold.trends_icon.setImageResource(R.drawable.icon_male_vp);
            }else {
                viewHold.trends_icon.setImageResource(R.drawable.icon_female_vp);
            }
            viewHold.trends_praise_edit.setText(note.getLikeCount());
            viewHold.trends_comment_edit.setText(note.getCommentCount());

            viewHold.gridView.setNumColumns(3);
            // Both branches reset the grid's adapter and click listener, so a recycled row neither
            // shows nor opens the pictures of the note it displayed before.
            if (list.get(position).getPics()!=null&&list.get(position).getPics().size()>0){
                viewHold.gridView.setAdapter(new TrendsPicturesAdapter(context,list.get(position).getPics()));
                // The listener captures the final position and reads the list when the click
                // happens, not when the row was bound.
                viewHold.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        //进入图片详情
                        Intent intent = new Intent(context, ShowPhotoActivity.class);
                        List<String> urlList = list.get(position).getPics();
                        // The cast requires the note's picture list to be an ArrayList instance,
                        // because putStringArrayListExtra only accepts that type.
                        ArrayList<String> urlsList = (ArrayList<String>) urlList;
                        intent.putStringArrayListExtra("urlsList", urlsList);
                        // The index is sent as a string, so tapping the third picture sends "2".
                        intent.putExtra("index", i + "");
                        context.startActivity(intent);//这里不是startActivityForResult
                    }
                });
            }else {
                viewHold.gridView.setAdapter(null);
                viewHold.gridView.setOnItemClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    static class ViewHold {
        ImageView head_icon;
        TextView trends_name;
        ImageView trends_icon;
        TextView trends_edit;
        TextView trends_time;
        TextView trends_praise_edit;
        TextView trends_comment_edit;
        PictureGridView gridView;
    }

}
