/*
 * Handles broadcasts passed in through BaseBroadcastReceiver's three-argument onReceive. On a
 * connectivity change it asks ConnectivityManager for the active network.
 */
package com.syvevex.app.ui.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.Utils;
import com.syvevex.app.base.BaseBroadcastReceiver;

public class NetWorkStateReceiver extends BaseBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent, int isNetAvailable) {
        String action = intent.getAction();
        // Calling equals on the constant means a null action just fails the check.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo();
        }
    }
}
