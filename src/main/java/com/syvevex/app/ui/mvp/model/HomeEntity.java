/*
 * Row model for a multi-type adapter in which getItemType returns itemViewId to choose the layout.
 * It also carries an int img, a title and a show-more flag that starts false.
 */
package com.syvevex.app.ui.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeEntity implements MultiItemEntity {
    public int itemViewId;
    public boolean isShowMore = false;
    public int img;
    public String title;

    @Override
    public int getItemType() {
        return itemViewId;
    }
}
