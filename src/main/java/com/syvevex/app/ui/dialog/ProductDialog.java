/*
 * Shows a store's details in a bottom sheet built on PopupDialog. The constructor inflates
 * dialog_product, sizes the window and binds the views, and setData then fills them from one
 * StoreInfoEntity.StoreBean. setData returns the dialog, so a caller can chain it, as in new
 * ProductDialog(activity).setData(store).show(). Facilities go to a four-column grid through
 * IgAdapter, and StoreUtils.textImg renders the introduction.
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.syvevex.app.R;
import com.syvevex.app.ui.adapter.IgAdapter;
import com.syvevex.app.ui.data.StoreUtils;
import com.syvevex.app.ui.mvp.model.StoreInfoEntity;

/**
 * Bottom sheet with the details of a hotel: times, years, size, breakfast, pets, facilities and
 * the introduction.
 */
public class ProductDialog extends PopupDialog {
    /**
     * Kept as an Activity so its WindowManager can supply the display size.
     */
    private final Activity mActivity;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvOpenYear;
    private TextView mTvDecorateYear;
    private TextView mTvHeight;
    private TextView mTvRooms;
    private TextView mTvBreakfast;
    private TextView mTvPets;
    private TextView mTvIntro;
    private IgAdapter mIgAdapter;

    public ProductDialog(@NonNull Context context) {
        super(context, R.layout.dialog_product, R.style.FullScreenDialog);
        // Like HotelDialog, this needs an Activity context.
        mActivity = (Activity) mContext;
        initView();
    }

    private void initView() {
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The attributes set below replace the WRAP_CONTENT height set just above. Width becomes
        // the full display width and height 60% of the display height, cut to an int, so a 2000 px
        // tall display gives 1200 px.
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mAttributes = mWindow.getAttributes();
        mAttributes.width = mDisplay.getWidth();
        mAttributes.height = (int) (mDisplay.getHeight() * 0.6);
        mWindow.setAttributes(mAttributes);

        mTvTitle = mRootView.findViewById(R.id.mProductTitle);
        mTvTime = mRootView.findViewById(R.id.mProductTime);
        mTvOpenYear = mRootView.findViewById(R.id.mProductOpenYear);
        mTvDecorateYear = mRootView.findViewById(R.id.mProductDecorateYear);
        mTvHeight = mRootView.findViewById(R.id.mProductHeight);
        mTvRooms = mRootView.findViewById(R.id.mProductRooms);
        mTvBreakfast = mRootView.findViewById(R.id.mProductBreakfast);
        mTvPets = mRootView.findViewById(R.id.mProductPets);
        mTvIntro = mRootView.findViewById(R.id.mProductIntro);

        RecyclerView mRecycle = mRootView.findViewById(R.id.mProductRecycle);
        // Four facility icons per row.
        mRecycle.setLayoutManager(new GridLayoutManager(mContext, 4));
        mIgAdapter = new IgAdapter();
        mRecycle.setAdapter(mIgAdapter);

        // The close button only dismisses and clears nothing, so setData can be called again on
        // the same dialog.
        mRootView.findViewById(R.id.mProductClose).setOnClickListener(view -> dismiss());
    }

    /**
     * A null store leaves every view as it is.
     */
    public ProductDialog setData(StoreInfoEntity.StoreBean store) {
        if (store != null) {
            mTvTitle.setText(store.name);
            // Check-in and check-out times share one line.
            mTvTime.setText("入住时间：" + store.restsInfoStartTime + "以后  离店时间：" + store.restsInfoEndTime + "以前");
            mTvOpenYear.setText("开业年份：" + store.openingYear);
            mTvDecorateYear.setText("装修年份：" + store.decorateYear);
            mTvHeight.setText("楼层高度：" + store.storeyHeight);
            mTvRooms.setText("客房总量：" + store.alwaysCover);
            // Any breakfastNumber other than 0, including a negative one, counts as breakfast
            // included.
            if (store.breakfastNumber == 0) {
                mTvBreakfast.setText("不包含早餐");
            } else {
                mTvBreakfast.setText("包含早餐");
            }
            // Only the value 1 means pets are allowed; 0 or any other value shows the not-allowed
            // text.
            if (store.restsInfoWhetherPetsAreAllowed == 1) {
                mTvPets.setText("允许携带宠物，具体咨询客栈");
            } else {
                mTvPets.setText("不允许携带宠物，具体咨询客栈");
            }
            // With a null or empty facilities string, the grid keeps the list it already had.
            if (!StringUtils.isEmpty(store.facilitiesAndServices)) {
                mIgAdapter.setNewData(StoreUtils.getStoreList(store.facilitiesAndServices));
            }
            // An empty introduction hides its view instead of leaving blank space.
            if (!StringUtils.isEmpty(store.infoIntroduced)) {
                StoreUtils.textImg(mContext, mTvIntro, store.infoIntroduced);
            } else {
                mTvIntro.setVisibility(View.GONE);
            }
        }
        return this;
    }
}
