/*
 * Turns every broadcast into a call to the three-argument onReceive with a connectivity flag, so
 * subclasses never query the network themselves.
 */
package com.syvevex.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hands each broadcast on with whether a network is connected (1) or not (0).
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        onReceive(context, intent, info != null && info.isConnected() ? 1 : 0);
    }

    /**
     * Subclasses implement this; isNetAvailable is only ever 1 or 0.
     */
    public abstract void onReceive(Context context, Intent intent, int isNetAvailable);
}
