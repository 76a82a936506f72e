/*
 * Lists payment types, with each row showing the entity's title, an icon from the drawable
 * resource id in img, and a check mark when isCheck is set or a round background otherwise.
 */
package com.syvevex.app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.List;

/**
 * 支付类型
 */
public class PayAdapter extends BaseQuickAdapter<CommonEntity, BaseViewHolder> {

    public PayAdapter(List<CommonEntity> data) {
        super(R.layout.adapter_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommonEntity item) {
        holder.setText(R.id.mPayTxt, item.title);
        // img is passed as a resource id, so it must name a drawable rather than hold a URL.
        holder.setImageResource(R.id.mPayHeadImg,item.img);
        ImageView imageView = holder.getView(R.id.mPayCheckImg);
        if(item.isCheck){
            imageView.setBackgroundResource(R.mipmap.icon_check);
        }else{
            imageView.setBackgroundResource(R.drawable.a_bg_round_5);
        }
    }
}
