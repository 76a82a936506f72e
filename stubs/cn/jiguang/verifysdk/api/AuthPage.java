// Stand-in for JVerification's authorization page (the carrier's one-click login page, not available
// here): a full-screen page laid out from the JVerifyUIConfig values the app set (logo, the device's
// masked number, the login button, the two privacy links) plus the app's custom views. The user
// decides: the login button gets the token, back answers "cancelled", a custom view added with
// finishFlag closes the page. It closes with its activity, or after the answer when autoFinish.
package cn.jiguang.verifysdk.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.function.Consumer;

final class AuthPage {
    static final int CODE_LOGIN_CANCELED = 6002;

    private AuthPage() {
    }

    /** login gets a callback that closes the page after the answer when autoFinish. */
    static void show(Context context, JVerifyUIConfig config, String mobile, boolean autoFinish,
                     VerifyListener listener, Consumer<Runnable> login) {
        if (config == null) config = new JVerifyUIConfig.Builder().build();
        Dialog page = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundResource(image(context, config, "authBGImgPath", Color.WHITE));
        float dp = context.getResources().getDisplayMetrics().density;
        ImageView logo = new ImageView(context);
        logo.setImageResource(image(context, config, "logoImgPath", 0));
        add(root, logo, dp, "logoOffsetY", config, (int) (num(config, "logoWidth", 70) * dp), (int) (num(config, "logoHeight", 70) * dp));
        add(root, text(context, mobile.substring(0, 3) + "****" + mobile.substring(7), num(config, "numberColor", Color.BLACK),
                num(config, "numberSize", 18)), dp, "numFieldOffsetY", config, -2, -2);
        add(root, text(context, "中国移动提供认证服务", num(config, "sloganTextColor", Color.GRAY), 12), dp, "sloganOffsetY", config, -2, -2);
        TextView button = text(context, String.valueOf(config.values.getOrDefault("logBtnText", "本机号码一键登录")),
                num(config, "logBtnTextColor", Color.WHITE), 16);
        button.setGravity(android.view.Gravity.CENTER);
        button.setBackgroundResource(image(context, config, "logBtnImgPath", 0));
        add(root, button, dp, "logBtnOffsetY", config, (int) (280 * dp), (int) (45 * dp));
        String[] one = (String[]) config.values.get("appPrivacyOne"), two = (String[]) config.values.get("appPrivacyTwo");
        add(root, text(context, "登录即同意" + (one == null ? "" : "《" + one[0] + "》") + (two == null ? "" : "和《" + two[0] + "》"),
                Color.GRAY, 12), dp, "privacyTopOffsetY", config, -2, -2);
        // The privacy checkbox values are never read, so login works unchecked, unlike the real
        // page.
        for (Object[] custom : config.customViews) {
            View view = (View) custom[0];
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            root.addView(view);
            view.setOnClickListener(v -> {
                ((JVerifyUIClickCallback) custom[2]).onClicked(context, v);
                if ((Boolean) custom[1]) page.dismiss();
            });
        }
        button.setOnClickListener(v -> login.accept(() -> {
            if (autoFinish) page.dismiss();
        }));
        // The operator is always "CM" here; the real SDK reports the carrier of the device's SIM.
        page.setOnCancelListener(d -> listener.onResult(CODE_LOGIN_CANCELED, "login canceled", "CM"));
        page.setContentView(root);
        page.show();
    }

    private static void add(RelativeLayout root, View view, float dp, String offset, JVerifyUIConfig config, int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = (int) (num(config, offset, 0) * dp);
        root.addView(view, lp);
    }

    private static TextView text(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }

    private static int num(JVerifyUIConfig config, String key, int fallback) {
        Object value = config.values.get(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    /** The drawable or mipmap the app named (config keys hold resource names), else fallback. */
    private static int image(Context context, JVerifyUIConfig config, String key, int fallback) {
        Object name = config.values.get(key);
        if (name == null) return fallback;
        int id = context.getResources().getIdentifier(String.valueOf(name), "drawable", context.getPackageName());
        if (id == 0) id = context.getResources().getIdentifier(String.valueOf(name), "mipmap", context.getPackageName());
        return id != 0 ? id : fallback;
    }
}
