package com.syvevex.app.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AutoScrollView extends ScrollView {
    public AutoScrollView(Context context) {
        // Every constructor chains down to the three-argument one, so initView runs exactly once
        // whichever is used.
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Scroll to the end whenever the view's bottom edge moves up
                if (bottom < oldBottom) {
                    // The target is the content's height; ScrollView clamps it to its scroll
                    // range, which ends at the content's bottom.
                    AutoScrollView.this.smoothScrollTo(0, AutoScrollView.this.getChildAt(0).getHeight());
                }
            }
        });
    }
}
