/*
 * Registers the home screen's two row types, a banner layout and a list layout, chosen for each
 * HomeEntity by its item type; convert binds nothing, so rows show only what their layouts
 * contain.
 */
package com.syvevex.app.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.HomeEntity;

import java.util.List;

/**
 * 首页
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeEntity, BaseViewHolder> {

    public static final int HOME_ITEM_MAIN = 1;
    public static final int HOME_ITEM_LIST = 2;

    public HomeAdapter(List<HomeEntity> data) {
        super(data);
        addItemType(HOME_ITEM_MAIN, R.layout.adapter_home_banner);
        addItemType(HOME_ITEM_LIST, R.layout.adapter_home_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeEntity item) {
    }
}
