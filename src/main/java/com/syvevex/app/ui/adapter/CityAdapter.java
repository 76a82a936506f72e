/*
 * Lists cities and shows a letter heading only on entities whose isCheck is set. It also maps
 * between list positions and first-letter section codes for an alphabetical index.
 * getSectionForPosition turns a row into the char code of the first character of its sortLetters.
 * getPositionForSection scans for the first row whose upper-cased first letter has that code.
 */
package com.syvevex.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syvevex.app.R;
import com.syvevex.app.ui.mvp.model.AddressEntity;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<AddressEntity, BaseViewHolder> {

    public CityAdapter(@Nullable List<AddressEntity> data) {
        super(R.layout.adapter_item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressEntity item) {
        holder.setText(R.id.sortNameTv, item.name);
        TextView tvCatalog = holder.getView(R.id.catalog);
        tvCatalog.setText(item.sortLetters);
        // isCheck decides here whether the catalog letter above the city name is shown.
        if (item.isCheck) {
            tvCatalog.setVisibility(View.VISIBLE);
        } else {
            tvCatalog.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the first character as an int, so sortLetters "B" gives 66; an empty list, a
     * position out of range, or a null or empty sortLetters gives 0.
     */
    public int getSectionForPosition(int position) {
        try {
            if (getData() != null && getData().size() > 0)
                return getData().get(position).sortLetters.charAt(0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据字母的得到第一次出现该字母的位置
     *
     * @param section the section int
     * @return the position for section
     */
    public int getPositionForSection(int section) {

        try {
            // A linear scan from the top, so the first match wins: section 66 finds the first row
            // whose sortLetters starts with "B" or "b", and no match gives -1.
            for (int i = 0; i < getData().size(); i++) {
                String sortStr = getData().get(i).sortLetters;//首字母
                if (sortStr.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }
}
