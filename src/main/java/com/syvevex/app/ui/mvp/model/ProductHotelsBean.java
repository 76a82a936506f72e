/*
 * Public-field record for one room product: prices as doubles, room number and surplus counts,
 * period times, bed and room details, int flags for window, Wi-Fi, breakfast and unsubscribe,
 * status and cover image.
 */
package com.syvevex.app.ui.mvp.model;

public class ProductHotelsBean {
    public int id;
    public String productName;
    public int storeId;
    public double defaultPrice;
    public int rank;
    public String endPeriodTime;
    public String roomFloor;
    public int roomNumber;
    public int surplusNumber;
    public int isUnsubscribe;
    public String unsubscribe;
    public int roomSize;
    public String startPeriodTime;
    public int roomPersonNumber;
    public String productCover;
    public int breakfastNumber;
    public String status;
    public String bedType;
    /**
     * Declared as Object, so whatever value fills it is kept with no fixed type.
     */
    public Object disableMsg;
    public int bedNumber;
    public double bedSize;
    public int isExistWindow;
    public double originalPrice;
    public int isExistWifi;
    public String createTime;
}
