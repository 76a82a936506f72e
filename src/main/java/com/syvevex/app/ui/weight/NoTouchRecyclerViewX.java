/*
 * RecyclerView subclass whose two touch overrides together make it inert to input, while it still
 * lays out and draws its items normally.
 */
package com.syvevex.app.ui.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 不处理触摸的 RecyclerView：列表项内嵌的图片网格不滚动、不接收点击，触摸交给外层条目。
 */
public class NoTouchRecyclerViewX extends RecyclerView {
    public NoTouchRecyclerViewX(Context context) {
        this(context, null);
    }

    public NoTouchRecyclerViewX(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoTouchRecyclerViewX(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Always intercepting means the grid's child views never receive a touch event.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false on ACTION_DOWN makes Android stop sending the rest of the gesture here
        // and pass it to the parent's onTouchEvent, so the enclosing list item gets the tap and
        // scrolling never starts.
        return false;
    }
}
