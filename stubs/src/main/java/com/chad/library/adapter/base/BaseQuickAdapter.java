// Working replacement for BaseRecyclerViewAdapterHelper (com.chad.library), not served by any registry.
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a caller-owned list: one row layout per item, bound in
 * {@link #convert}, with item/child click listeners, footer views and an automatic load-more
 * footer row. Rows are, in order: the data, the added footer views (one row), the load-more row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int FOOTER_VIEW = 0x10000555;
    private static final int LOAD_MORE_VIEW = 0x10000666;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private Constructor<?> holderConstructor;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RecyclerView mRecyclerView;
    private LinearLayout footerLayout;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean loadEnded;
    private boolean loadEndGone;
    private boolean loadFailed;
    private boolean loadPosted;
    private int preLoadNumber = 1;

    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadPosted = false;
            if (canLoadMore()) {
                loading = true;
                loadMoreListener.onLoadMoreRequested();
            }
        }
    };

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** The view type of a data row; 0 unless overridden. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        resetLoadMore();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public int getParentPosition(@NonNull T item) {
        return mData.indexOf(item);
    }

    public void addData(int position, T data) {
        boolean hadLoadMore = hasLoadMoreRow();
        mData.add(position, data);
        notifyItemInserted(position);
        notifyLoadMoreRow(hadLoadMore);
    }

    public void remove(int position) {
        boolean hadLoadMore = hasLoadMoreRow();
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
        notifyLoadMoreRow(hadLoadMore);
    }

    /** Adds a view to the footer row shown after the data; returns its index among the footers. */
    public int addFooterView(View footer) {
        boolean hadFooter = footerCount() == 1;
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        if (!hadFooter) {
            notifyItemInserted(mData.size());
        }
        return footerLayout.getChildCount() - 1;
    }

    /** Attaches this adapter to the RecyclerView and remembers it for {@link #getViewByPosition}. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** The view with this id in the bound row at this position, or null if that row is not bound. */
    @Nullable
    public View getViewByPosition(int position, @IdRes int viewId) {
        if (mRecyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    void dispatchChildClick(BaseViewHolder holder, View child) {
        int position = holder.getAdapterPosition();
        if (onItemChildClickListener != null && isDataPosition(position)) {
            onItemChildClickListener.onItemChildClick(this, child, position);
        }
    }

    // ---- load more ----

    /** Enables load-more: the listener is called when the end of the list is bound. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
        }
        resetLoadMore();
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        boolean hadLoadMore = hasLoadMoreRow();
        loadMoreEnabled = enable;
        notifyLoadMoreRow(hadLoadMore);
    }

    /** Triggers load-more when one of the last {@code number} rows is bound. */
    public void setPreLoadNumber(int number) {
        if (number > 0) {
            preLoadNumber = number;
        }
    }

    /** The current load has finished; the next one may be triggered. */
    public void loadMoreComplete() {
        boolean hadLoadMore = hasLoadMoreRow();
        loading = false;
        loadFailed = false;
        notifyLoadMoreRow(hadLoadMore);
    }

    /** No more data: stops triggering; the row is hidden when gone, else shows a "no more" text. */
    public void loadMoreEnd(boolean gone) {
        boolean hadLoadMore = hasLoadMoreRow();
        loading = false;
        loadEnded = true;
        loadEndGone = gone;
        notifyLoadMoreRow(hadLoadMore);
    }

    /** The load failed: the row shows a retry text that requests the load again when tapped. */
    public void loadMoreFail() {
        boolean hadLoadMore = hasLoadMoreRow();
        loading = false;
        loadFailed = true;
        notifyLoadMoreRow(hadLoadMore);
    }

    private void resetLoadMore() {
        loadMoreEnabled = true;
        loading = false;
        loadEnded = false;
        loadEndGone = false;
        loadFailed = false;
    }

    private boolean hasLoadMoreRow() {
        return loadMoreListener != null && loadMoreEnabled && !mData.isEmpty()
                && !(loadEnded && loadEndGone);
    }

    private boolean canLoadMore() {
        return hasLoadMoreRow() && !loading && !loadEnded && !loadFailed;
    }

    /** Notifies the load-more row's insertion, removal or change, given whether it was shown. */
    private void notifyLoadMoreRow(boolean hadLoadMore) {
        boolean hasLoadMore = hasLoadMoreRow();
        int position = mData.size() + footerCount();
        if (hadLoadMore && hasLoadMore) {
            notifyItemChanged(position);
        } else if (hadLoadMore) {
            notifyItemRemoved(position);
        } else if (hasLoadMore) {
            notifyItemInserted(position);
        }
    }

    private void autoLoadMore(K holder, int position) {
        if (position < getItemCount() - preLoadNumber || loadPosted || !canLoadMore()) {
            return;
        }
        // Unlike the library, which calls onLoadMoreRequested at once when it knows no
        // RecyclerView, this always posts the request, falling back to the row's own view, so the
        // listener never runs inside the bind pass.
        loadPosted = true;
        (mRecyclerView != null ? mRecyclerView : holder.itemView).post(loadMoreRunnable);
    }

    private void retryLoadMore() {
        if (!loadFailed || loadMoreListener == null) {
            return;
        }
        boolean hadLoadMore = hasLoadMoreRow();
        loadFailed = false;
        loading = true;
        notifyLoadMoreRow(hadLoadMore);
        loadMoreListener.onLoadMoreRequested();
    }

    // ---- RecyclerView.Adapter ----

    private int footerCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    /**
     * The library also supports header views that shift every data position; there are none here,
     * so an adapter position is the data index itself and item and child click positions need no
     * offset.
     */
    private boolean isDataPosition(int position) {
        return position >= 0 && position < mData.size();
    }

    @Override
    public int getItemCount() {
        return mData.size() + footerCount() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mData.size()) {
            return getDefItemViewType(position);
        }
        return position == mData.size() && footerCount() == 1 ? FOOTER_VIEW : LOAD_MORE_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final K holder;
        if (viewType == FOOTER_VIEW) {
            holder = createBaseViewHolder(footerLayout);
        } else if (viewType == LOAD_MORE_VIEW) {
            holder = createBaseViewHolder(createLoadMoreView());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoadMore();
                }
            });
        } else {
            View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
            holder = createBaseViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && isDataPosition(position)) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    return onItemLongClickListener != null && isDataPosition(position)
                            && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(holder, position);
        int viewType = holder.getItemViewType();
        if (viewType == LOAD_MORE_VIEW) {
            ((TextView) holder.itemView).setText(loadFailed ? "加载失败，点击重试"
                    : loadEnded ? "没有更多数据了" : "正在加载...");
        } else if (viewType != FOOTER_VIEW) {
            convert(holder, mData.get(position));
        }
    }

    /**
     * The library inflates its own load-more layout with a progress indicator; this row is only a
     * gray TextView whose fixed texts are set in onBindViewHolder.
     */
    private View createLoadMoreView() {
        TextView view = new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Creates the holder as the concrete K named in this adapter's generic superclass chain. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        if (holderConstructor == null) {
            holderConstructor = findHolderConstructor();
        }
        try {
            return (K) holderConstructor.newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holderConstructor.getDeclaringClass(), e);
        }
    }

    private Constructor<?> findHolderConstructor() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)
                        && !Modifier.isAbstract(((Class<?>) raw).getModifiers())) {
                    try {
                        Constructor<?> constructor = ((Class<?>) raw).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return constructor;
                    } catch (NoSuchMethodException ignored) {
                        // not usable; keep looking, then fall back to BaseViewHolder
                    }
                }
            }
        }
        try {
            return BaseViewHolder.class.getConstructor(View.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }
}
