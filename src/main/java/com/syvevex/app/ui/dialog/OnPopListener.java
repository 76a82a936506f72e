/*
 * Single-method callback that hands one View to whoever implements it.
 */
package com.syvevex.app.ui.dialog;

import android.view.View;

public interface OnPopListener {
    void onView(View view);
}
