/*
 * Aggregate for an order's detail view. It holds the order itself, the store and product, reusing
 * StoreInfoEntity.StoreBean and ProductInfoBean.ProductBean, room users, a single OrSpaPubBean
 * line, a long countDown and a description. Because the nested types are shared with other models,
 * changing their fields affects every model that embeds them.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class OrderInfoBean {
    /**
     * Reuses the store shape from StoreInfoEntity, so a store here has the same fields as on the
     * store page.
     */
    public StoreInfoEntity.StoreBean store;

    public ProductInfoBean.ProductBean product;

    public OrderBean order;

    public ArrayList<RoomUsers> roomUsers;

    public OrSpaPubBean orSpaPub;

    public long countDown;
    public String orderProductDescription;

    public static class OrSpaPubBean {
        public int orderId;
        public String mobile;
        public int productId;
        public String reservationTime;
        public String type;
        public double price;
        public int number;
        public double totalPrice;
    }

    /**
     * A guest entry tied to a room; identityCard is an Object, so its runtime type depends on the
     * source data.
     */
    public static class RoomUsers {
        public String name;
        public Object identityCard;
        public int orderRoomId;
        public int id;
    }

    /**
     * Order core data. orderTotalMoney and serviceMoney are doubles, while orderPayMoney is a
     * String, so arithmetic across these fields needs a parse first.
     */
    public static class OrderBean {
        public int storeId;
        public int userId;
        public String orderNum;
        public String status;
        public String orderNo;
        public String refundTime;
        public String disposeRefundTime;
        public String refundCause;
        public String sysDisposeRefundCause;
        public String createTime;
        public int id;
        public double orderTotalMoney;
        public double serviceMoney;

        public String storeDisposeRefundTime;
        public String sysDisposeRefundTime;
        public String disableMsg;
        public String orderType;
        public String couponCode;
        public String payType;
        public String orderPayMoney;
        public String storeType;
    }
}
