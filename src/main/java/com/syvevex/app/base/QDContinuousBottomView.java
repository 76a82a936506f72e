/*
 * Shows a store list under a sticky row of four sort tabs, as the bottom part of a QMUI continuous
 * nested scroll layout. The header's tap handlers keep at most one tab selected, restyle the four
 * tabs and post a HomeTabSelectEvent with the tab index and its new state. The content is a
 * one-page ViewPager whose page is a nested-scroll RecyclerView backed by ShopStoreAdapter with a
 * footer. Scroll calls from the parent layout reach the ViewPager, which forwards them to the page
 * that setPrimaryItem last recorded. setNewData and setLoadMore use the adapter and footer views,
 * so they can only be called after the page has been created.
 */
package com.syvevex.app.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.syvevex.app.R;
import com.syvevex.app.ui.adapter.ShopStoreAdapter;
import com.syvevex.app.ui.event.HomeTabMoreEvent;
import com.syvevex.app.ui.event.HomeTabSelectEvent;
import com.syvevex.app.ui.mvp.model.StoreEntity;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedBottomView;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies the header, the header's height and sticky height, and the content view to the QMUI
 * bottom delegate layout, and keeps the state the pager and public setters share.
 */
public class QDContinuousBottomView extends QMUIContinuousNestedBottomDelegateLayout {
    /**
     * As an inner class it reads and writes the outer fields mCurrentItemView, mCurrentPosition
     * and mOnScrollNotifier, so each call goes to whichever page is primary at that moment.
     */
    class MyViewPager extends QMUIViewPager implements IQMUIContinuousNestedBottomView {
        /**
         * Bundle key for the primary page index; restoreScrollInfo compares it with the current
         * index.
         */
        static final String KEY_CURRENT_POSITION = "demo_bottom_current_position";

        public MyViewPager(Context context) {
            super(context);
        }

        @Override
        public void consumeScroll(int dy) {
            if (mCurrentItemView != null)
                mCurrentItemView.consumeScroll(dy);
        }

        @Override
        public void smoothScrollYBy(int dy, int duration) {
            if (mCurrentItemView != null)
                mCurrentItemView.smoothScrollYBy(dy, duration);
        }

        @Override
        public void stopScroll() {
            if (mCurrentItemView != null)
                mCurrentItemView.stopScroll();
        }

        @Override
        public int getContentHeight() {
            return mCurrentItemView != null ? mCurrentItemView.getContentHeight() : 0;
        }

        @Override
        public int getCurrentScroll() {
            return mCurrentItemView != null ? mCurrentItemView.getCurrentScroll() : 0;
        }

        @Override
        public int getScrollOffsetRange() {
            return mCurrentItemView != null ? mCurrentItemView.getScrollOffsetRange() : getHeight();
        }

        @Override
        public void injectScrollNotifier(IQMUIContinuousNestedScrollCommon.OnScrollNotifier notifier) {
            mOnScrollNotifier = notifier;
            if (mCurrentItemView != null)
                mCurrentItemView.injectScrollNotifier(notifier);
        }

        @Override
        public void saveScrollInfo(Bundle bundle) {
            bundle.putInt(KEY_CURRENT_POSITION, mCurrentPosition);
            if (mCurrentItemView != null)
                mCurrentItemView.saveScrollInfo(bundle);
        }

        @Override
        public void restoreScrollInfo(Bundle bundle) {
            if (mCurrentItemView != null) {
                int restorePosition = bundle.getInt(KEY_CURRENT_POSITION, -1);
                if (restorePosition == mCurrentPosition) {
                    mCurrentItemView.restoreScrollInfo(bundle);
                }
            }
        }
    }

    private MyViewPager mViewPager;
    /**
     * Stays -1 until setPrimaryItem reports the first page.
     */
    private int mCurrentPosition = -1;
    /**
     * The only target of the pager's scroll delegation, and null until the first page is primary.
     */
    private QMUIContinuousNestedBottomRecyclerView mCurrentItemView;


    public QDContinuousBottomView(Context context) {
        super(context);
    }

    public QDContinuousBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDContinuousBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selection state of the four sort tabs; the click handlers keep at most one of them true.
     */
    private boolean isRange = false, isSale = false,isPrice = false, isCommon = false;

    @Override
    protected View onCreateHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_home_tab_select, null);


        final TextView mHomeTabTextRange = view.findViewById(R.id.mHomeTabTextRange);
        final ImageView mHomeTabImageViewRange = view.findViewById(R.id.mHomeTabImageViewRange);

        final TextView mHomeTabTextSale = view.findViewById(R.id.mHomeTabTextSale);
        final ImageView mHomeTabImageViewSale = view.findViewById(R.id.mHomeTabImageViewSale);

        final TextView mHomeTabTextPrice = view.findViewById(R.id.mHomeTabTextPrice);
        final ImageView mHomeTabImageViewPrice = view.findViewById(R.id.mHomeTabImageViewPrice);

        final TextView mHomeTabTextCommon = view.findViewById(R.id.mHomeTabTextCommon);
        final ImageView mHomeTabImageViewCommon = view.findViewById(R.id.mHomeTabImageViewCommon);

        final View mHomeTabRange = view.findViewById(R.id.mHomeTabRange);
        mHomeTabRange.setOnClickListener(view1 -> {
            // The assignment flips isRange and tests the new value: turning it on clears the other
            // flags and styles only this tab as selected (pull-up icon, red text), while turning
            // it off resets only this tab.
            if(this.isRange = !this.isRange){
                this.isRange = true;
                this.isSale = false;
                this.isPrice = false;
                this.isCommon = false;

                mHomeTabImageViewRange.setBackgroundResource(R.mipmap.icon_pullup);
                mHomeTabTextRange.setTextColor(getContext().getResources().getColor(R.color.g_red_2));

                mHomeTabImageViewSale.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextSale.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewPrice.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextPrice.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewCommon.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextCommon.setTextColor(getContext().getResources().getColor(R.color.font_666666));
            }else{
                mHomeTabTextRange.setTextColor(getContext().getResources().getColor(R.color.font_666666));
                mHomeTabImageViewRange.setBackgroundResource(R.mipmap.icon_dropdown_02);
            }

            // Index 0 with the new state; after tapping Range twice, the second event is (0,
            // false) and no tab is selected.
            EventBus.getDefault().post(new HomeTabSelectEvent(0,this.isRange));
        });

        final View mHomeTabSale = view.findViewById(R.id.mHomeTabSale);
        mHomeTabSale.setOnClickListener(view1 -> {
            // Same toggle as Range; for example, Range on then Sale tapped flips isSale to true,
            // clears isRange and restyles both tabs.
            if(this.isSale = !this.isSale){
                this.isRange = false;
                this.isSale = true;
                this.isPrice = false;
                this.isCommon = false;

                mHomeTabImageViewRange.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextRange.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewSale.setBackgroundResource(R.mipmap.icon_pullup);
                mHomeTabTextSale.setTextColor(getContext().getResources().getColor(R.color.g_red_2));

                mHomeTabImageViewPrice.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextPrice.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewCommon.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextCommon.setTextColor(getContext().getResources().getColor(R.color.font_666666));
            }else{
                mHomeTabTextSale.setTextColor(getContext().getResources().getColor(R.color.font_666666));
                mHomeTabImageViewSale.setBackgroundResource(R.mipmap.icon_dropdown_02);
            }

            // Index 1 for the sale tab.
            EventBus.getDefault().post(new HomeTabSelectEvent(1,this.isSale));
        });

        final View mHomeTabPrice = view.findViewById(R.id.mHomeTabPrice);
        mHomeTabPrice.setOnClickListener(view1 -> {
            // Same toggle pattern for the price tab.
            if(this.isPrice = !this.isPrice){
                this.isRange = false;
                this.isSale = false;
                this.isPrice = true;
                this.isCommon = false;

                mHomeTabImageViewRange.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextRange.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewSale.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextSale.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewPrice.setBackgroundResource(R.mipmap.icon_pullup);
                mHomeTabTextPrice.setTextColor(getContext().getResources().getColor(R.color.g_red_2));

                mHomeTabImageViewCommon.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextCommon.setTextColor(getContext().getResources().getColor(R.color.font_666666));
            }else{
                mHomeTabTextPrice.setTextColor(getContext().getResources().getColor(R.color.font_666666));
                mHomeTabImageViewPrice.setBackgroundResource(R.mipmap.icon_dropdown_02);
            }
            // Index 2 for the price tab.
            EventBus.getDefault().post(new HomeTabSelectEvent(2,this.isPrice));
        });

        final View mHomeTabCommon = view.findViewById(R.id.mHomeTabCommon);
        mHomeTabCommon.setOnClickListener(view1 -> {
            // Same toggle pattern for the fourth tab.
            if(this.isCommon = !this.isCommon){
                this.isRange = false;
                this.isSale = false;
                this.isPrice = false;
                this.isCommon = true;

                mHomeTabImageViewRange.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextRange.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewSale.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextSale.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewPrice.setBackgroundResource(R.mipmap.icon_dropdown_02);
                mHomeTabTextPrice.setTextColor(getContext().getResources().getColor(R.color.font_666666));

                mHomeTabImageViewCommon.setBackgroundResource(R.mipmap.icon_pullup);
                mHomeTabTextCommon.setTextColor(getContext().getResources().getColor(R.color.g_red_2));
            }else{
                mHomeTabTextCommon.setTextColor(getContext().getResources().getColor(R.color.font_666666));
                mHomeTabImageViewCommon.setBackgroundResource(R.mipmap.icon_dropdown_02);
            }

            // Index 3 for the fourth tab.
            EventBus.getDefault().post(new HomeTabSelectEvent(3,this.isCommon));
        });

        return view;
    }

    @Override
    protected int getHeaderHeightLayoutParam() {
        return QMUIDisplayHelper.dp2px(getContext(), 40);
    }

    @Override
    protected int getHeaderStickyHeight() {
        return QMUIDisplayHelper.dp2px(getContext(), 40);
    }

    @Override
    protected View onCreateContentView() {
        mViewPager = new MyViewPager(getContext());
        mViewPager.setAdapter(new QMUIPagerAdapter() {

            @Override
            protected Object hydrate(final ViewGroup container, final int position) {
                QMUIContinuousNestedBottomRecyclerView qmuiContinuousNestedBottomRecyclerView = new QMUIContinuousNestedBottomRecyclerView(getContext());
                // The layout manager overrides default item layout params to MATCH_PARENT in both
                // directions, for items whose layout params are not set.
                qmuiContinuousNestedBottomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
                            @Override
                            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                                return new RecyclerView.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                );

                // Every hydrate call replaces the outer adapter field, so the public setters work
                // on the page created last.
                mShopAdapter = new ShopStoreAdapter();
                qmuiContinuousNestedBottomRecyclerView.setAdapter(mShopAdapter);

                // The footer holds the "more" row, which posts HomeTabMoreEvent when tapped, and a
                // text view that setNewData shows for short lists.
                View footer = LayoutInflater.from(getContext()).inflate(R.layout.adapter_home_bottom, null);
                mHomeDataMore = footer.findViewById(R.id.mHomeDataMore);
                mHNullDataTv = footer.findViewById(R.id.mHomeDataMoreTv);
                mHomeDataMore.setOnClickListener(view -> {
                    EventBus.getDefault().post(new HomeTabMoreEvent());
                });

                /*
                 * 添加尾部加载更多
                 */
                mShopAdapter.addFooterView(footer);
                // Starts the page with an empty list until setNewData supplies stores.
                onDataLoaded();
                mShopAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                    // The row's item is cast to StoreEntity; rows whose type is null or empty do
                    // not navigate, and the others open the store-info route with the type and id.
                    StoreEntity storeEntity = (StoreEntity) baseQuickAdapter.getData().get(i);
                    if (!StringUtils.isEmpty(storeEntity.type)) {
                        ARouter.getInstance().build("/app/storeinfo")
                                .withString("storeType", storeEntity.type)
                                .withInt("id", storeEntity.id).navigation();
                    }
                });

                return qmuiContinuousNestedBottomRecyclerView;
            }

            @Override
            protected void populate(ViewGroup container, Object item, int position) {
                // Each page object is the RecyclerView itself, so adding and removing it is all
                // populate and destroy do.
                container.addView((View) item);
            }

            @Override
            protected void destroy(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentItemView = (QMUIContinuousNestedBottomRecyclerView) object;
                mCurrentPosition = position;
                if (mOnScrollNotifier != null) {
                    mCurrentItemView.injectScrollNotifier(mOnScrollNotifier);
                }
            }

            @Override
            public int getCount() {
                // A single page; the pager does not page between lists.
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return mViewPager;
    }


    /**
     * Clears the list by installing a new empty ArrayList and refreshing the adapter.
     */
    private void onDataLoaded() {
        ArrayList<StoreEntity> storeEntities = new ArrayList<>();

        mShopAdapter.setNewData(storeEntities);
        mShopAdapter.notifyDataSetChanged();
    }
    /**
     * Both footer views are set in hydrate and are null before it.
     */
    private LinearLayout mHomeDataMore;
    private TextView mHNullDataTv;
    /**
     * 尾部加载更多
     */
    public void setLoadMore(boolean isShowData){
        // VISIBLE shows the footer's "more" row and GONE takes it out of the layout.
        if(isShowData){
            mHomeDataMore.setVisibility(View.VISIBLE);
        }else{
            mHomeDataMore.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces the adapter data and refreshes the list.
     */
    public void setNewData(ArrayList<StoreEntity> storeEntities){
        mShopAdapter.setNewData(storeEntities);
        mShopAdapter.notifyDataSetChanged();

        // The footer text starts hidden and is shown when the list is null, empty or has one
        // store: one store shows it, five hide it.
        mHNullDataTv.setVisibility(View.GONE);
        if(storeEntities != null && storeEntities.size() > 0) {
            if(storeEntities.size() < 2){
                mHNullDataTv.setVisibility(View.VISIBLE);
            }
        }else{
            mHNullDataTv.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Kept from injectScrollNotifier so it can be passed to each page that becomes primary.
     */
    private IQMUIContinuousNestedScrollCommon.OnScrollNotifier mOnScrollNotifier;
    /**
     * Created in hydrate and shared by onDataLoaded, setNewData and the item click handler.
     */
    private ShopStoreAdapter mShopAdapter;
    private void setTabSelect(){

    }
}
