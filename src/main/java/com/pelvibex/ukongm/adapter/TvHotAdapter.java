/*
 * Binds each film entry of a caller-supplied list to one card of a RecyclerView.
 * onCreateViewHolder inflates item_tv_hot. onBindViewHolder sets the film name, loads the cover
 * through BitmapHelper and attaches a click listener that starts TucaoTvDetailActivity with the
 * film's id. getItemCount reads the same list, so the row count is whatever that list holds when
 * the RecyclerView asks.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.TucaoListBean;
import com.pelvibex.ukongm.ui.TucaoTvDetailActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;

import java.util.List;

/**
 * The sideways row of hot films above a forum category's posts: cover and name each; a tap opens
 * the film's topic page.
 */
public class TvHotAdapter extends RecyclerView.Adapter<TvHotAdapter.HotViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so it
     * must not be null.
     */
    private List<TucaoListBean.FilmBean.ListBean> list;

    public TvHotAdapter(Context context, List<TucaoListBean.FilmBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the card takes its layout params from the RecyclerView parent
        // while the RecyclerView itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_hot, parent, false);
        return new HotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotViewHolder holder, int position) {
        // Declared final so the anonymous listener below can capture it. Each bind installs a
        // fresh listener on the recycled itemView, replacing the one left by the card's previous
        // position.
        final TucaoListBean.FilmBean.ListBean item = list.get(position);
        holder.name.setText(item.getFilm_name());
        BitmapHelper.display(context, holder.cover, item.getCover());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TucaoTvDetailActivity.class);
                // The film id travels under the extra key "tvid"; a change to this key needs the
                // same change wherever the extra is read.
                intent.putExtra("tvid", item.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the two child views once per inflated card, so binding does no view lookups.
     */
    static class HotViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        HotViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.tv_hot_cover);
            name = (TextView) itemView.findViewById(R.id.tv_hot_name);
        }
    }
}
