/*
 * Binds store rows with the same layout and fields as ShopCollectAdapter, but through the
 * quick-adapter base class, so this class adds no swipe action and no click handling. Each bind
 * fills in the cover image from the host prefix, the name, score, comment count, sales, address,
 * distance and minimum price.
 */
package com.syvevex.app.ui.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * 店铺
 */
public class ShopStoreAdapter extends BaseQuickAdapter<StoreEntity, BaseViewHolder> {

    public ShopStoreAdapter() {
        super(R.layout.adapter_shop_collect);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreEntity item) {
        QMUIRadiusImageView imageView = helper.getView(R.id.mImg);
        Glide.with(getContext()).load(UserPreference.HOST_IMAGE + item.coverImage)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);

        helper.setText(R.id.mShopName, item.name);

        // A null or empty score shows as "0分"; any other value is shown as it stands.
        String mark = StringUtils.isEmpty(item.score)?"0":item.score;
        helper.setText(R.id.mShopMark, mark+"分");
        helper.setText(R.id.mShopComment," 丨 "+item.commentNumber+"条评价");
        helper.setText(R.id.mShopDoingM, "已售:"+item.sell);
        helper.setText(R.id.mShopAddress, item.detailedAddress);
        helper.setText(R.id.mShopAddressLegth, "距您"+item.juli+"公里");
        // The empty-string concatenation makes the price a String, so it is shown as text.
        helper.setText(R.id.mShopPrice, item.minPrice+"");
    }
}
