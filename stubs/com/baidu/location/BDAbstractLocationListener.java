// Stand-in for Baidu location SDK's BDAbstractLocationListener (locating needs the device's location hardware and Baidu's servers, not available here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
