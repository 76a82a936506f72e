// Replacement for SmartRefreshLayout 1.x's listener.OnLoadMoreListener (not served): a 3.0 kernel
// listener whose callback gets the 1.x RefreshLayout (the layout is this package's SmartRefreshLayout).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Any layout not implementing this package's RefreshLayout throws ClassCastException.
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
