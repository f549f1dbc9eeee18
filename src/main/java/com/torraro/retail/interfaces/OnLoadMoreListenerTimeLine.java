/*
 * Callback with one no-argument method, invoked to request loading more entries.
 */
package com.torraro.retail.interfaces;

public interface OnLoadMoreListenerTimeLine {
    void onLoadMore();
}
