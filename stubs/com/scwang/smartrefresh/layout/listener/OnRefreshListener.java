// Replacement for SmartRefreshLayout 1.x's listener.OnRefreshListener (not served): a 3.0 kernel
// listener whose callback gets the 1.x RefreshLayout (the layout is this package's SmartRefreshLayout).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Any layout not implementing this package's RefreshLayout throws ClassCastException.
        onRefresh((RefreshLayout) refreshLayout);
    }
}
