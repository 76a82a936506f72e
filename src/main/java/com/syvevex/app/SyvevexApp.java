package com.syvevex.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

/**
 * The Application of the app.
 */
public class SyvevexApp extends Application {
    /**
     * Null until onCreate runs; getInstance() returns it as it stands.
     */
    private static SyvevexApp instance;

    /**
     * True while MainActivity is between onResume and onStop; push messages read it.
     */
    public static boolean isMainIsForeground = false;

    public static SyvevexApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so it is already in place while Utils and ARouter initialise.
        instance = this;
        Utils.init(this);
        ARouter.init(this);
    }
}
