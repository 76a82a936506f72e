/*
 * Full store page data: the store record, spa and pub product lists, hotel rooms, store images and
 * comments. Its nested StoreBean is reused by OrderInfoBean and ProductInfoBean, so a field added
 * or renamed there changes all three models at once. Each list stays null until it is filled, so
 * readers must check for null before iterating.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class StoreInfoEntity {


    public StoreBean store;
    /**
     * productSpa and productPubs share the ProductBean type, so one adapter can show either list.
     */
    public ArrayList<ProductBean> productSpa;
    public ArrayList<ProductBean> productPubs;
    /**
     * Hotel rooms use the separate ProductHotelsBean, with room and bed fields that ProductBean
     * does not have.
     */
    public ArrayList<ProductHotelsBean> productHotels;
    public ArrayList<ImagesBean> storeImages;
    public ArrayList<CommentEntity> infoComment;

/**
 * Store record with business, contact, location and policy fields. latitude and longitude are
 * strings and score is a float, so maths on them needs a parse or a widening to double first.
 */
public static class StoreBean {
    public int openingYear;
    public String name;
    public String identityContrary;
    public String legalPerson;
    public String coverImage;
    public String linkman;
    public double balanceOf;
    public String endPeriod;
    public int userId;
    public int viewsNumber;
    public String rulesToRemind;
    public int isCollection;
    public float score;
    public String cityCode;
    public String startPeriodTime;
    public String facilitiesAndServices;
    public int alwaysCover;
    public String serviceMobile;
    public String restsInfoEndTime;
    public String periodOfValidity;
    public int decorateYear;
    /**
     * Object rather than a number, so its runtime type follows whatever data fills it.
     */
    public Object restsInfoMinConsumption;
    public String endPeriodTime;
    public String businessLicense;
    public String status;
    public int storeyHeight;
    public String restsInfoText;
    public String startPeriod;
    public String districtCode;
    public int id;
    public String identityFront;
    public int roomNumber;
    public String periphery;
    public String address;
    public String detailedAddress;
    public String password;
    public int restsInfoWhetherPetsAreAllowed;
    public Object loginTime;
    public String restsInfoStartTime;
    public String type;
    public String mobile;
    public String provinceCode;
    public String createTime;
    public String latitude;
    public String longitude;
    public double area;
    public String infoIntroduced;
    public int breakfastNumber;
    public String otherSupplementary;
    public int authRecordId;
    public String authUserName;
    public String source;
}

    /**
     * Product row for store listings with a selection flag isCheck. The prices are doubles, while
     * fiveSix, sevenFour, storeName and isCollection are Object, so reading them needs a type
     * check.
     */
    public static class ProductBean {
        public boolean isCheck;
        public int id;
        public int storeId;
        public Object storeName;
        public String productName;
        public String productCover;
        public String status;
        public String unsubscribe;
        public int isUnsubscribe;
        public String days;
        public String daysDes;
        public double thisPrice;
        public double totalPrices;
        public double abulkPrice;
        public Object fiveSix;
        public Object sevenFour;
        public Object putProductList;
        public String graphicDetails;
        public int rank;
        public int productNumber;
        public int halfYearSales;
        public Object disableMsg;
        public Object isCollection;
        public String createTime;
        /**
         * Nested PubBean list, so a single ProductBean can carry further products inside it.
         */
        public ArrayList<PubBean> product;
    }

    /**
     * Store image entry linked to a store by storeId.
     */
    public static class ImagesBean {

        public int id;
        public int storeId;
        public String image;
    }
}
