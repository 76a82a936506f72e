/*
 * Public-field summary of one order: coupon code, store and product names and images, start, end
 * and reservation times, status, store type, and a double total money.
 */
package com.syvevex.app.ui.mvp.model;

public class OrderEntity {
    public String couponCode;
    public String productCover;
    public String endTime;
    public int orderId;
    public String storeName;
    public String createTime;
    public int storeId;
    public String coverImage;
    public String productName;
    public double orderTotalMoney;
    public String startTime;
    public String orderStatus;
    public String storeType;
    public String reservationTime;
    public String disableMsg;
}
