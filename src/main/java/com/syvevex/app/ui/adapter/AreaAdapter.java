/*
 * Shows district names from AddressEntity in a single-layout list, painting the name red where
 * isCheck is set and dark grey otherwise.
 */
package com.syvevex.app.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.AddressEntity;

/**
 * 按区县
 */
public class AreaAdapter extends BaseQuickAdapter<AddressEntity, BaseViewHolder> {

    public AreaAdapter() {
        super(R.layout.adapter_area);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressEntity item) {

        TextView titleView = holder.getView(R.id.mAreaTxt);
        // The default colour is set on every bind because a recycled row may still carry the red
        // of an earlier checked item.
        titleView.setTextColor(getContext().getResources().getColor(R.color.g_222222));
        if(item.isCheck){
            titleView.setTextColor(getContext().getResources().getColor(R.color.g_red_2));
        }

        titleView.setText(item.name);
    }

}
