package com.syvevex.app.utils.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.Utils;

/**
 * Gets one location fix, with its address (city and adcode), and hands it to the caller on the
 * main thread. Call it only once location permission is granted.
 */
public class BaiduLocationUtil {

    public interface ILocationResult {
        void onReceiveLocation(BDLocation location);
    }

    /**
     * Asks for a single fix with its address; the result is handed over once and the client is
     * stopped.
     */
    public static void startService(final ILocationResult result) {
        final LocationClient client = new LocationClient(Utils.getApp());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        // The client is stopped before the result is handed on, so a later fix never reaches the
        // caller a second time.
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                result.onReceiveLocation(location);
            }
        });
        client.start();
    }
}
