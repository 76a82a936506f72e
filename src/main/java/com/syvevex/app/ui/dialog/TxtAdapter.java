/*
 * Binds a list of CommonEntity to adapter_txt rows, putting each entry's name into mTxtName. The
 * list given to the constructor becomes the BaseQuickAdapter's data.
 */
package com.syvevex.app.ui.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.List;

/**
 * One text row per entry, showing its name.
 */
public class TxtAdapter extends BaseQuickAdapter<CommonEntity, BaseViewHolder> {

    public TxtAdapter(List<CommonEntity> list) {
        super(R.layout.adapter_txt, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommonEntity entity) {
        holder.setText(R.id.mTxtName, entity.name);
    }
}
