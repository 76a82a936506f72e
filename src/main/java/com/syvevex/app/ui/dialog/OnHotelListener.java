/*
 * Single-method callback that hands one string to whoever implements it.
 */
package com.syvevex.app.ui.dialog;

public interface OnHotelListener {
    void onViewTxt(String txt);
}
