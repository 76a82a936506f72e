/*
 * Binds refund-reason rows for a list with two row types, where each CommonEntity's itemViewId
 * picks one of the two layouts registered in the constructor. Every row shows a check icon from
 * isCheck and a name. Rows of type APPLY_2 also hold an EditText that can be edited only while its
 * row is checked. Each edit is copied into the entity's value field, so the caller reads the typed
 * text from the list data rather than from the views.
 */
package com.syvevex.app.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.CommonEntity;

import java.util.List;

/**
 * 退款申请
 */
public class ApplyRefundAdapter extends BaseMultiItemQuickAdapter<CommonEntity, BaseViewHolder> {

    public static final int APPLY_1 = 1;
    public static final int APPLY_2 = 2;

    /**
     * Registers one layout per item type; the library picks the layout from each entity's item
     * type, so an entity whose type is not registered here has no layout.
     */
    public ApplyRefundAdapter(List<CommonEntity> data) {
        super(data);
        addItemType(APPLY_1, R.layout.adapter_apply_refund1);
        addItemType(APPLY_2, R.layout.adapter_apply_refund2);
    }

    @Override
    protected void convert(BaseViewHolder holder, final CommonEntity item) {

        ImageView checkView = holder.getView(R.id.mApplyCheck);
        if (item.isCheck) {
            checkView.setBackgroundResource(R.mipmap.ic_check);
        } else {
            checkView.setBackgroundResource(R.mipmap.ic_un_check2);
        }

        holder.setText(R.id.mApplyName, item.name);

        // Only rows with itemViewId APPLY_2 have the EditText.
        if(item.itemViewId == APPLY_2){
            EditText etView = holder.getView(R.id.mApplyEt);
            // An unchecked row's field can take neither focus nor a cursor, so the user can type
            // only after the row is checked and bound again.
            if(item.isCheck){
                //设置可以编辑
                etView.setFocusableInTouchMode(true);
                etView.setFocusable(true);
                etView.setCursorVisible(true);
            }else{
                etView.setFocusableInTouchMode(false);
                etView.setFocusable(false);
                etView.setCursorVisible(false);
            }

            // The watcher of an earlier bind of this view is removed, so only this entity follows it.
            if (etView.getTag() instanceof TextWatcher) etView.removeTextChangedListener((TextWatcher) etView.getTag());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every change to the text, so value always holds the field's full
                    // current text, not just the last keystroke.
                    item.value = s.toString();
                }
            };
            // The watcher is kept in the view's tag so the next bind of this recycled view can
            // find it.
            etView.addTextChangedListener(watcher);
            etView.setTag(watcher);
        }
    }
}
