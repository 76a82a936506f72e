/*
 * Shows one star per CommonEntity with the same image-only layout and icons as ScoreAdapter,
 * filled for checked entries and empty for the rest.
 */
package com.syvevex.app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.List;

public class ScoreAdapter2 extends BaseQuickAdapter<CommonEntity, BaseViewHolder> {

    public ScoreAdapter2(List<CommonEntity> data) {
        super(R.layout.adapter_img_only, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommonEntity item) {
        ImageView imageView = holder.getView(R.id.mImgScore);
        // Both branches set the background, so every bind replaces whatever star a recycled view
        // held before.
        if(item.isCheck){
            imageView.setBackgroundResource(R.mipmap.icon_h_star);
        }else{
            imageView.setBackgroundResource(R.mipmap.icon_h_unstar);
        }
    }
}
