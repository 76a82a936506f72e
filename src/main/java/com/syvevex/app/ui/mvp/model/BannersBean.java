/*
 * Plain data holder for one banner: type, title, image, link URL, store type and a list of store
 * ids.
 */
package com.syvevex.app.ui.mvp.model;

import java.util.ArrayList;

public class BannersBean {
    public int type;
    public String title;
    public String img;
    public String url;
    public String storeType;
    public ArrayList<Integer> storeIds;
}
