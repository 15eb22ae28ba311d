// Working replacement for BaseRecyclerViewAdapterHelper (com.chad.library), not served by any registry.
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}; its type picks the
 * row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
