// Stand-in for Baidu location SDK's LocationClient (locating needs the device's location hardware and
// Baidu's servers, not available here): the device's fix is system property syvevex.location =
// "lat,lon,city,adcode" (default 30.659462,104.065735,成都市,510100); start() hands it to the listeners
// on the main thread after FIX_MS, as a device takes a moment to get a fix (the screen is laid out by then).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final long FIX_MS = 500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        String[] fix = System.getProperty("syvevex.location", "30.659462,104.065735,成都市,510100").split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(fix[0].trim());
        location.longitude = Double.parseDouble(fix[1].trim());
        if (option.needAddress) {
            location.city = fix[2].trim();
            location.adCode = fix[3].trim();
        }
        started = true;
        main.postDelayed(() -> {
            for (BDAbstractLocationListener listener : listeners) {
                if (started) listener.onReceiveLocation(location);
            }
        }, FIX_MS);
    }

    public void stop() {
        started = false;
    }
}
