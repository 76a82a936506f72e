/*
 * Builds the page configuration for the JVerify one-click login screen. getJgUiConfig creates a
 * phone-number login text and a WeChat icon and places them with RelativeLayout rules and margins.
 * It then chains the builder's colors, images, privacy links and vertical offsets, and adds both
 * views. Clicking the WeChat icon starts a WeChat authorization request through the given IWXAPI.
 */
package com.syvevex.app.ui.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvevex.app.R;
import com.syvevex.app.constant.UserPreference;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * ui
 */

public class JgUiUtils {


    /**
     * The activity supplies the context for the custom views and the density used by dp2Pix;
     * wxIApi is used only when the WeChat icon is clicked.
     */
    public static JVerifyUIConfig getJgUiConfig(final Activity activity, final IWXAPI wxIApi) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        ImageView wxButton = new ImageView(activity);
        wxButton.setImageResource(R.mipmap.ic_login_wechat);
        // The icon is 40 by 40 dp, converted with the activity's density, while the text view
        // below converts through SizeUtils.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2Pix(activity, 40), dp2Pix(activity, 40));
        // RelativeLayout.TRUE is the value verb rules such as CENTER_HORIZONTAL expect.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        ImageView loadingView = new ImageView(activity);
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams lp_loading = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_loading.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(lp_loading);


        layoutParams.setMargins(dp2Pix(activity, 100), dp2Pix(activity, 420), 0, 0);
        wxButton.setLayoutParams(layoutParams);


        TextView textView = new TextView(activity);
        textView.setText("手机号码登陆");
        textView.setTextColor(0xff487fff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The text view is 150 by 35 dp with a 13 sp font, and its text is centered in its box
        // while the box is centered horizontally on the page.
        RelativeLayout.LayoutParams layoutParamsText = new RelativeLayout.LayoutParams(SizeUtils.dp2px(150), SizeUtils.dp2px(35));
        layoutParamsText.setMargins(SizeUtils.dp2px(50), SizeUtils.dp2px(310), 0, 0);
        textView.setGravity(Gravity.CENTER);
        layoutParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Top to bottom, the page reads logo at 50, number field at 190, slogan at 220, login
        // button at 264, this text at 310, privacy text at 347, and the WeChat icon at 420.
        textView.setLayoutParams(layoutParamsText);

        /**
         * 设置授权界面背景
         */
        builder.setAuthBGImgPath("main_bg")

                /**
                 * 设置导航栏
                 */
                .setNavColor(Color.WHITE)
                .setNavText("登录")
                .setNavTextColor(Color.WHITE)
                .setNavReturnImgPath("umcsdk_return_bg")

                /**设置logo*/
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false) // 是否显示logo

                /**设置号码栏*/
                .setNumberColor(0xff333333)

                /**设置登陆按钮*/
                .setLogBtnText("一键登录/注册")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("umcsdk_login_btn_bg")

                /**设置隐私条款*/
                .setAppPrivacyOne("注册协议", UserPreference.WEB_URL_JG_LOGIN_TEXT)
                .setAppPrivacyTwo("隐私政策", UserPreference.WEB_URL_PRIVACY_POLICY)
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")

                /**设置slogan*/
                .setSloganTextColor(0xff999999)

                /**设置logo*/
                .setLogoOffsetY(50)
                .setLogoImgPath("ic_login_logo")

                /**设置号码栏*/
                .setNumFieldOffsetY(190)

                /**设置slogan*/
                .setSloganOffsetY(220)

                /**设置登陆按钮*/
                .setLogBtnOffsetY(264)

                /**设置隐私条款*/
                .setPrivacyCheckboxHidden(true) // 隐藏第三方平台默认的checkBox

                .setNumberSize(18)
                .setPrivacyState(true)
                .setNavTransparent(true) // 导航栏透明
                .setPrivacyTopOffsetY(347)

                /**添加自定义view*/
                .addCustomView(textView, true, new JVerifyUIClickCallback() {
                    // Clicking the phone-number text runs no app code here.
                    @Override
                    public void onClicked(Context context, View view) {
                    }
                })
                .addCustomView(wxButton, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // Without the WeChat app installed only a short toast appears and no
                        // request is sent.
                        if (!wxIApi.isWXAppInstalled()) { // 判断是否安装微信
                            ToastUtils.showShort("您的设备未安装微信客户端");
                        } else {
                            final SendAuth.Req req = new SendAuth.Req();
                            // snsapi_userinfo asks WeChat for user-info permission, and WeChat
                            // returns state unchanged in its auth response so the reply can be
                            // matched to this request.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxIApi.sendReq(req);
                        }
                    }
                });


        return builder.build();

    }

    /**
     * dp转px
     */
    private static int dp2Pix(Context context, float dpValue) {
        // Density comes from the context's display metrics; if reading it throws, the dp value is
        // returned unscaled.
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        // Adding 0.5 rounds to the nearest pixel: 13 dp at density 1.5 is 19.5, and adding 0.5
        // gives 20.
        return (int) (dpValue * scale + 0.5f);
    }
}
