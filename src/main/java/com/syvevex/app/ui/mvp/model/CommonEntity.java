/*
 * Generic list-row model for a multi-type adapter, with counters, titles, name/value/unit text,
 * image ints and URL, tips and an optional image list.
 */
package com.syvevex.app.ui.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class CommonEntity implements MultiItemEntity {
    public int itemViewId;
    public int num;
    public boolean isCheck = false;
    public int id;
    public int img;
    public int img2;
    public String title;
    public String name;
    public String value;
    public String unit;
    public String imgUrl;
    public String content;
    public String tips;

    public boolean headImgShow = false;
    public ArrayList<ImageEntity> imgList;

    /**
     * Returns itemViewId, so the adapter picks the layout that the creator assigned to this row.
     */
    @Override
    public int getItemType() {
        return itemViewId;
    }
}
