package com.torraro.retail.adapters;

/**
 * Interface created to know when one should load more items
 */
public interface OnLoadMoreListener {
    /**
     * Called when the list should fetch and append its next batch of items.
     */
    void onLoadMore();
}
