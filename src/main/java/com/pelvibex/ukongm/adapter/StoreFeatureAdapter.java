/*
 * Binds a list of picture URLs to a RecyclerView. onCreateViewHolder inflates item_store_feature
 * and caches its image in FeatureViewHolder. onBindViewHolder loads the URL through BitmapHelper
 * and sets a click listener that starts ShowPhotoActivity with the whole URL list and the tapped
 * position.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ui.ShowPhotoActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's feature pictures in one sideways row; a tap opens the photo viewer on that picture.
 * A store without feature pictures (null list) shows none.
 */
public class StoreFeatureAdapter extends RecyclerView.Adapter<StoreFeatureAdapter.FeatureViewHolder> {

    private Context context;
    private List<String> urls;

    public StoreFeatureAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_feature, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, final int position) {
        BitmapHelper.display(context, holder.img, urls.get(position));
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowPhotoActivity.class);
                // putStringArrayListExtra takes an ArrayList, so the list is copied into one.
                intent.putStringArrayListExtra("urlsList", new ArrayList<String>(urls));
                // The index goes as a String, e.g. "2" for the third picture.
                intent.putExtra("index", String.valueOf(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called to read it.
        return urls == null ? 0 : urls.size();
    }

    static class FeatureViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;

        FeatureViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.store_feature_img);
        }
    }
}
