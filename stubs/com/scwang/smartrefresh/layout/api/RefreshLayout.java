// Replacement for SmartRefreshLayout 1.x's api.RefreshLayout (not served): the 3.0 kernel's
// RefreshLayout under the 1.x name.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
