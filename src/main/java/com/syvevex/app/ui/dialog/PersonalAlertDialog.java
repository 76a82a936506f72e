/*
 * Profile card for one user, fetched by numeric id from the network and shown in a plain dialog
 * with a button for starting a chat. setUserId must be called before the dialog is first shown,
 * because onCreate binds the views and immediately starts loadUserData with that id. The response
 * fills the avatar, name, sex icon, a summary line and the signature, and stores the mobile that
 * the chat button later passes to the "/app/chat" route. The subscription is kept so it can be
 * disposed when the window detaches.
 */
package com.syvevex.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvevex.app.R;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.bean.ApiResponse;
import com.syvevex.app.network.retrofit.OpenPlatApi;
import com.syvevex.app.ui.mvp.model.UserInfoEntity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 私聊弹框
 *
 */
public class PersonalAlertDialog extends Dialog {

    private QMUIRadiusImageView mHeadImgView;
    private TextView mNameTv;
    private TextView mNameChat;
    private ImageView mNameSex;
    private TextView mNameTips;
    private TextView mNameContent;
    /**
     * Defaults to 0 if setUserId is never called before the request starts in onCreate.
     */
    private int id;
    /**
     * Null until a response arrives; a chat tap before then only dismisses, with no navigation.
     */
    private String mobile;
    private DialogPrivateChat onClick;
    private Disposable mDisposable;

    public PersonalAlertDialog setUserId(int id) {
        this.id = id;
        return this;
    }

    public PersonalAlertDialog(@NonNull Context context, DialogPrivateChat onClick) {
        super(context);
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adapter_personl_dialog);
        findViewById(com.hyphenate.easeui.R.id.close).setOnClickListener(view -> dismiss());

        mHeadImgView = findViewById(R.id.mImgBg);
        mNameTv = findViewById(R.id.mNameTv);
        mNameSex = findViewById(R.id.mNameSex);
        mNameTips = findViewById(R.id.mNameTips);
        mNameContent = findViewById(R.id.mNameContent);

        mNameChat = findViewById(R.id.mNameChat);
        mNameChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's callback runs after the dialog has been dismissed and before the
                // chat route is opened.
                if (onClick != null) {
                    dismiss();
                    onClick.onResult();
                }
                if (!StringUtils.isEmpty(mobile)) {
                    // The user's mobile is passed as the "userId" extra, so the chat screen is
                    // keyed by phone number, not by the numeric id.
                    ARouter.getInstance().build("/app/chat")
                            .withString("userId", mobile)
                            .navigation();
                }
                dismiss();
            }
        });

        // The request starts when the dialog is created, that is, on its first show, so later
        // setUserId calls do not reload it.
        loadUserData();

    }

    private void loadUserData() {
        // The network call runs on the io scheduler and results come back on the main thread,
        // which makes it possible to touch views in onNext.
        OpenPlatApi.getJkxTokenClientService().postUserInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<UserInfoEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDetachedFromWindow can cancel a request that is still in
                        // flight.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ApiResponse<UserInfoEntity> response) {
                        LogUtils.e(response);
                        // A null response or null data returns early, leaving the views as the
                        // layout defines them.
                        if (response == null)
                            return;
                        UserInfoEntity userInfoEntity = response.data;
                        if (userInfoEntity == null)
                            return;
                        // The avatar URL is the HOST_IMAGE prefix followed by the relative
                        // headImage path, and the placeholder image covers both loading and
                        // failure.
                        Glide.with(getContext())
                                .load(UserPreference.HOST_IMAGE + userInfoEntity.headImage)
                                .centerCrop()
                                .apply(new RequestOptions()
                                        .error(R.drawable.picture_image_placeholder)
                                        .placeholder(R.drawable.picture_image_placeholder))
                                .into(mHeadImgView);
                        mNameTv.setText(userInfoEntity.nickname);
                        if (userInfoEntity.sex != null) {
                            // 1 selects the male icon and 2 the female icon; any other value, or
                            // null, leaves the icon unchanged.
                            if (userInfoEntity.sex == 1) {
                                mNameSex.setImageResource(R.mipmap.icon_male);
                            } else if (userInfoEntity.sex == 2) {
                                mNameSex.setImageResource(R.mipmap.icon_female);
                            }
                        }
                        // The parts are joined with three spaces; for example, area "X", age 25,
                        // height 170 and no weight give "X   25岁   170cm", and an empty area makes
                        // the line start with the separator.
                        String tips = "";
                        if (userInfoEntity.areaName != null) {
                            if (!StringUtils.isEmpty(userInfoEntity.areaName)) {
                                tips = tips + userInfoEntity.areaName;
                            }
                        }
                        if (userInfoEntity.ageNumber != null) {
                            tips = tips + "   " + userInfoEntity.ageNumber + "岁";
                        }
                        if (userInfoEntity.stature != null) {
                            tips = tips + "   " + userInfoEntity.stature + "cm";
                        }
                        if (userInfoEntity.weight != null) {
                            tips = tips + "   " + userInfoEntity.weight + "kg";
                        }
                        mNameTips.setText(tips);
                        // Saved for the chat button, which skips navigation while this is empty.
                        mobile = userInfoEntity.mobile;
                        mNameContent.setText(userInfoEntity.mySignature);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /** The user info request is released with the dialog's window: dismissed, or its activity gone. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDisposable != null) mDisposable.dispose();
    }

    /**
     * Implemented by the caller and run when the chat button is tapped, after the dialog has
     * dismissed.
     */
    public interface DialogPrivateChat {
        void onResult();
    }


}
