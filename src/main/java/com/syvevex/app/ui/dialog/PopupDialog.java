package com.syvevex.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Base of the app's popup dialogs: inflates the given layout and sets it as the content view in
 * the constructor, so subclasses can look up their views right away.
 */
public class PopupDialog extends Dialog {
    protected Context mContext;
    protected Window mWindow;
    protected View mRootView;

    /**
     * The window is read after setContentView, and every subclass sizes and positions it through
     * mWindow.
     */
    public PopupDialog(@NonNull Context context, @LayoutRes int layoutId, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        // A null parent means the root's layout_width/height are dropped; subclasses set the
        // window layout instead.
        mRootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(mRootView);
        mWindow = getWindow();
    }
}
