// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout is not served):
// hands on to the served io.github.scwang90 refresh-layout-kernel 3.0.0-alpha, whose layout it is;
// 1.x's listeners (listener.*) are 3.0's listeners taking this package's RefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    static {
        // 1.x showed a header and a footer when the layout names none; 3.0 shows what these create.
        setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
