package com.pelvibex.ukongm.utils;

import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The app's row holder for every BaseQuickAdapter: adds image loading by URL or local path
 * (through Glide) and text sizing to the library holder.
 */
public class RecyclerViewHolder extends BaseViewHolder {

    public RecyclerViewHolder(View view) {
        super(view);
    }

    public RecyclerViewHolder setImageUrl(@IdRes int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).into(view);
        return this;
    }

    public RecyclerViewHolder setImageUrlCircle(@IdRes int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(view);
        return this;
    }

    /** Sets the text size in sp. */
    public RecyclerViewHolder setTextSize(@IdRes int viewId, int sizeSp) {
        TextView view = getView(viewId);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }
}
