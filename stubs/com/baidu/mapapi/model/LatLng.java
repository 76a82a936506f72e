// Stand-in for Baidu map SDK's LatLng (the Baidu map SDK needs the device's location services and Baidu's servers, not available here).
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
