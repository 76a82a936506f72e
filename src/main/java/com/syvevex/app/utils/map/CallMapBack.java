/*
 * Callback invoked after a map app's route activity has been started.
 */
package com.syvevex.app.utils.map;

/**
 * 已打开地图应用的回调
 */
public interface CallMapBack {
    void onSucc();
}
