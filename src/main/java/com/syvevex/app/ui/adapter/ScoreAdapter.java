/*
 * Draws one star per CommonEntity in an image-only layout, filled when isCheck is set and empty
 * otherwise, so the number of checked entries decides how many stars appear filled.
 */
package com.syvevex.app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.List;

public class ScoreAdapter extends BaseQuickAdapter<CommonEntity, BaseViewHolder> {

    public ScoreAdapter(List<CommonEntity> data) {
        super(R.layout.adapter_img_only, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommonEntity item) {
        ImageView imageView = holder.getView(R.id.mImgScore);
        // The star is set as the background, and every bind sets it in both branches, so a
        // recycled view never keeps the previous star.
        if(item.isCheck){
            imageView.setBackgroundResource(R.mipmap.icon_h_star);
        }else{
            imageView.setBackgroundResource(R.mipmap.icon_h_unstar);
        }
    }
}
