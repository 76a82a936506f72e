/*
 * Shape of a home response: one list of recommendPositions entries and one list of banner entries,
 * each as its own nested static class. Both lists stay null until they are populated.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class HomeBean {
    public ArrayList<RecommendPositionsBean> recommendPositions;
    public ArrayList<BannerBean> banner;

    /**
     * One recommended slot; storeName is declared as Object, so its runtime type depends on
     * whatever fills it.
     */
    public static class RecommendPositionsBean {
        public int id;
        public int type;
        public String typeUrl;
        public String title;
        public int place;
        public String image;
        public String introduce;
        public Object storeName;
        public String status;
        public String createTime;
        public String storeType;
        public ArrayList<Integer> storeId;
    }

    /**
     * One banner entry with a type, a link, a rank number, a status and an image URL.
     */
    public static class BannerBean {
        public int id;
        public int type;
        public String typeUrl;
        public String storeType;
        public ArrayList<Integer> storeId;
        public int rank;
        public String status;
        public String createTime;
        public String description;
        public String imageUrl;
    }
}
