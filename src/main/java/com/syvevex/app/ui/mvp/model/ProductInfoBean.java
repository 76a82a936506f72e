/*
 * Detail view of one product with its store, a second store field usStore, the main product, its
 * images, prProduct lines and infoComment comments. The store fields reuse
 * StoreInfoEntity.StoreBean, and each comment is a CommentEntity that can itself be shown in a
 * multi-type list. ProductBean is also embedded in OrderInfoBean, so a field change here reaches
 * that model too.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class ProductInfoBean {
    /**
     * store and usStore share one type, so each can hold a full store record independently of the
     * other.
     */
    public StoreInfoEntity.StoreBean store;
    public StoreInfoEntity.StoreBean usStore;
    public ArrayList<PrProductBean> prProduct;
    public ProductBean product;
    public ArrayList<ImagesBean> images;
    public ArrayList<CommentEntity> infoComment;


    /**
     * Image row linked to a product by productId.
     */
    public static class ImagesBean {
        public int id;
        public String image;
        public int productId;
    }

    /**
     * A line with a name, unit, number and double price; price times number gives a line amount,
     * for example 12.5 × 2 = 25.0.
     */
    public static class PrProductBean {
        public int productId;
        public int number;
        public int id;
        public double price;
        public String name;
        public String unit;
    }

    /**
     * Product details used by both the product and order models, mixing sale prices, time windows,
     * room fields and totals. The money values are doubles, so sums can carry binary rounding.
     */
    public static class ProductBean {
        public int id;

        public String productName;

        public String productCover;

        public int surplusNumber;
        public double defaultPrice;
        public double originalPrice;
        public double thisPrice ;

        public String startTime;
        public String endTime;

        public String startPeriodTime;
        public String endPeriodTime;

        public int productNumber;
        public String graphicDetails;
        public String status;
        public String mobile;

        public int roomId;
        public String estimatedTimeOfArrival;
        public String storeName;
        public String roomName;

        public String createTime;
        public String mattersNeedAttention;

        /**
         * An Object-typed field, so nothing about its contents is fixed by this class.
         */
        public Object putProductList;

        public int halfYearSales;
        public double prProductTotal;
        public double totalPrices;
        public double abulkPrice;
        public Object disableMsg;
        public double sevenFour;
        public double fiveSix;
        public int rank;

        public int storeId;
        public int isUnsubscribe;
        public int roomNumber;
        public double bedSize;
        public String roomFloor;
        public String unsubscribe;
        public int roomSize;
        public int bedNumber;
        public int roomPersonNumber;
        public int isExistWifi;
        public int breakfastNumber;
        public String bedType;
        public int isExistWindow;
    }
}
