/*
 * Shows a bottom-anchored dialog with a room's details: a title, a three-column grid of feature
 * entries from StoreUtils, a price with the original price struck through, and check-in notes
 * built from start and end times. The constructor builds the views. Then setData or setData2 fills
 * them from either bean type, and loadBanner requests product info for type "HOTEL". The response
 * is handled on the main thread, where the image banner is built. Pressing the buy view forwards
 * an empty string to the OnTxListener set through setTxListener, and the close and root views
 * dismiss the dialog.
 */
package com.syvevex.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syvevex.app.R;
import com.syvevex.app.base.BaseActivity;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.bean.ApiResponse;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.activity.home.WebActivity;
import com.syvevex.app.ui.adapter.IgAdapterMin;
import com.syvevex.app.ui.adapter.banner.BannerImgAdapter;
import com.syvevex.app.ui.data.StoreUtils;
import com.syvevex.app.ui.mvp.model.BannersBean;
import com.syvevex.app.ui.mvp.model.CommonEntity;
import com.syvevex.app.ui.mvp.model.ProductHotelsBean;
import com.syvevex.app.ui.mvp.model.ProductInfoBean;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HotelDialog extends PopupDialog {
    private TextView mTvTitle;
    private final Dialog mDialog;
    private Banner mBanner;
    private ArrayList<CommonEntity> mCList;
    private RecyclerView mRecycleC;
    private IgAdapterMin mIgAdapter;
    private TextView mHotelUser;
    private TextView mHotelTips;
    private final Activity mActivity;
    private TextView mSpPrice;
    private TextView mSpPriceOrgin;
    private TextView mSpPriceNowGX;
    private RelativeLayout mTXV;


    public HotelDialog(@NonNull Context context) {
        super(context, R.layout.dialog_hotel, R.style.FullScreenDialog);
        this.mDialog = this;
        // The cast requires the context passed in to be an Activity. Any other context throws a
        // ClassCastException here.
        mActivity = (Activity) mContext;
        initView();
    }

    private void initView() {
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取和mContext对象相关联的WindowManager
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mAttributes = mWindow.getAttributes();
        // The width comes from the display. The height is 0.6 of the display height, so a
        // 2000px-high screen gives 1200px. These attributes override the WRAP_CONTENT height set
        // just above.
        mAttributes.width = mDisplay.getWidth(); // 设置dialog的宽度为当前手机屏幕的宽度
        mAttributes.height = (int) (mDisplay.getHeight() * 0.6); // 设置dialog的高度为当前手机屏幕高度的0.6
        mWindow.setAttributes(mAttributes);

        mTvTitle = mRootView.findViewById(R.id.tv_title);
        //轮播图
        mBanner = mRootView.findViewById(R.id.mHotelBanner);
        mTXV = mRootView.findViewById(R.id.mTXV);

        //设备
        mRecycleC = mRootView.findViewById(R.id.mHotelRecycle);

        // Three columns for the seven feature entries, giving rows of 3, 3 and 1.
        mRecycleC.setLayoutManager(new GridLayoutManager(mContext, 3));
        mCList = new ArrayList<>();
        mIgAdapter = new IgAdapterMin();
        mRecycleC.setAdapter(mIgAdapter);

        mHotelUser = mRootView.findViewById(R.id.mHotelUser);
        mHotelTips = mRootView.findViewById(R.id.mHotelTips);

        mSpPrice = mRootView.findViewById(R.id.sp_price);
        mSpPriceOrgin = mRootView.findViewById(R.id.sp_price_orgin);
        //现在购物
        mSpPriceNowGX = mRootView.findViewById(R.id.sp_price_now_gx);

        mRootView.findViewById(R.id.mHotelClose).setOnClickListener(view -> {
            this.dismiss();
        });
        // Tapping the root view also dismisses the dialog, along with the close view.
        mRootView.findViewById(R.id.mrootx).setOnClickListener(view -> {
            this.dismiss();
        });

        mSpPriceNowGX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTxListener != null) {
                    // No data is passed to the listener, and nothing happens if no listener has
                    // been set.
                    onTxListener.onViewTxt("");
                }
            }
        });
    }

    /**
     * Hides the price and buy area. It returns this, like the other setters, so calls can be
     * chained.
     */
    public HotelDialog hidePriceBar() {
        if (mTXV != null) {
            mTXV.setVisibility(View.GONE);
        }
        return this;
    }

    public HotelDialog loadBanner(BaseActivity baseActivity, ProductHotelsBean item, String startTime, String endTime) {
        // Only the id is used from the bean. The type is fixed to "HOTEL", which matches the first
        // storeTypeCode entry.
        loadData(baseActivity, item.id, "HOTEL", startTime, endTime);
        return this;
    }

    public HotelDialog loadBanner(BaseActivity baseActivity, ProductInfoBean.ProductBean item, String startTime, String endTime) {
        loadData(baseActivity, item.id, "HOTEL", startTime, endTime);
        return this;
    }

    public HotelDialog setData(ProductHotelsBean item, String startTime, String endTime) {
        if (item != null) {
            mTvTitle.setText(item.productName);
            // The list is replaced with a new seven-entry list, not merged, and handed to the
            // adapter.
            mCList = StoreUtils.getStoreListMin(item);
            mIgAdapter.setNewData(mCList);
            mIgAdapter.notifyDataSetChanged();
            mSpPrice.setText(item.defaultPrice + "");
            mSpPriceOrgin.setText("¥" + item.originalPrice);
            // setFlags replaces all of the paint's flags with only the strike-through flag.
            mSpPriceOrgin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            try {
                // The start time is inserted as the earliest check-in time and the end time as the
                // next day's latest check-out time. A null value is printed as the text "null".
                String msgTip = "直接消费，携带所有入住人的有效身份证办理入住，入住必须一人一证请在" + startTime + "之后入住并于次日" + endTime +
                        "之前退房；如需提前入住或延时退房，请咨询商家入住需要押金，金额以前台为准";
                mHotelUser.setText(msgTip);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHotelTips.setText("房型图片仅可代表其中部分房间以作为预定参考，实际提供房型信息请以文字信息为准，如文字信息不全或包含多种情况，请提前与商家沟通确认后再下订单。");
        }
        return this;
    }

    public HotelDialog setData2(ProductInfoBean.ProductBean item, String startTime, String endTime) {
        if (item != null) {
            mTvTitle.setText(item.productName);
            mCList = StoreUtils.getStoreListMin2(item);
            mIgAdapter.setNewData(mCList);
            mIgAdapter.notifyDataSetChanged();
            mSpPrice.setText(item.defaultPrice + "");
            mSpPriceOrgin.setText("¥" + item.originalPrice);
            mSpPriceOrgin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            try {
                String msgTip = "直接消费，携带所有入住人的有效身份证办理入住，入住必须一人一证请在" + startTime + "之后入住并于次日" + endTime +
                        "之前退房；如需提前入住或延时退房，请咨询商家入住需要押金，金额以前台为准";
                mHotelUser.setText(msgTip);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same notice as in setData but with explicit line breaks, so it wraps at fixed
            // points.
            mHotelTips.setText("房型图片仅可代表其中部分房间以作为预定参考，实际提供\n房型信息请以文字信息为准，如文字信息不全或包含多种情\n况，请提前与商家沟通确认后再下订单。");
        }
        return this;
    }

    /**
     * Builds one banner entry per image by putting UserPreference.HOST_IMAGE in front of the image
     * path. A null or empty list gives a banner with no entries.
     */
    private void initBanner(ArrayList<ProductInfoBean.ImagesBean> mBannerList) {
        ArrayList<BannersBean> mBannerTopList;
        mBannerTopList = new ArrayList<>();

        if (mBannerList != null && mBannerList.size() > 0) {
            for (ProductInfoBean.ImagesBean item : mBannerList) {
                BannersBean bannersBean = new BannersBean();
                bannersBean.img = UserPreference.HOST_IMAGE + item.image;
                mBannerTopList.add(bannersBean);
            }
        }
        //设置banner
        BannerImgAdapter mBannerAdapter = new BannerImgAdapter(mContext, mBannerTopList);
        mBanner.setAdapter(mBannerAdapter);
        //设置指示器
        mBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBanner.setIndicator(new CircleIndicator(mContext));
        mBanner.setBannerRound(SizeUtils.dp2px(10));
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The clicked entry is found by position in the list built here. A web page opens
                // only when that entry's url is non-empty.
                BannersBean banner = mBannerTopList.get(position);
                if (banner != null) {
                    if (!StringUtils.isEmpty(banner.url)) {
                        Intent mWeb = new Intent(mContext, WebActivity.class);
                        mWeb.putExtra("url", banner.url);
                        mContext.startActivity(mWeb);
                    }
                }
            }
        });
    }

    private OnTxListener onTxListener;

    public HotelDialog setDialogCancelable(boolean isCancel) {
        // One flag controls both cancelling with the back key and dismissing on an outside touch.
        setCancelable(isCancel);
        setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public HotelDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, true, listener);
    }

    public HotelDialog setNegativeButton(String text, boolean showLine, View.OnClickListener listener) {
        return this;
    }

    public HotelDialog setTxListener(OnTxListener onTxListener) {
        this.onTxListener = onTxListener;
        return this;
    }


    @Override
    public void show() {
        setLayout();
        super.show();
    }

    private void setLayout() {
    }

    private void loadData(BaseActivity baseActivity, int id, String type, String startTime, String endTime) {
        // The loading dialog is closed in onNext and in onError, so it stays open until one of
        // them runs.
        LoadingDialog.getInstance().show(baseActivity);
        OpenPlatApi
                .getJkxTokenClientService()
                .productInfo(id, type, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ProductInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse<ProductInfoBean> value) {
                        try {
                            // The loading dialog is closed first, so it still closes if building
                            // the banner throws, for example when value.data is null. A null
                            // response leaves the banner unset.
                            LoadingDialog.getInstance().close();
                            if (value != null) {
                                initBanner(value.data.images);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only close the loading dialog, leaving the banner empty.
                        LoadingDialog.getInstance().close();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
