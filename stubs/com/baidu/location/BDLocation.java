// Stand-in for Baidu location SDK's BDLocation (locating needs the device's location hardware and Baidu's servers, not available here).
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;
    String adCode;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
