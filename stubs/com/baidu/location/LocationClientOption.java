// Stand-in for Baidu location SDK's LocationClientOption (locating needs the device's location hardware and Baidu's servers, not available here).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    /** With an address, a fix carries city and adcode too. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
