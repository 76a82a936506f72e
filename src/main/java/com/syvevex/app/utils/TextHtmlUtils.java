/*
 * Rewrites the link spans of a TextView in place so that taps go through ARouter instead of the
 * default URL handling.
 */
package com.syvevex.app.utils;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 文本中的超链接改为在应用内网页打开
 */
public class TextHtmlUtils {

    /**
     * TextView 的文本（Spanned 或 HTML 字符串）中每个链接点击后用 /app/webview 打开
     */
    public static void interceptHyperLink(Activity activity, TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        // Text that is not Spanned is parsed as HTML, so a plain String that holds anchor tags
        // gains URLSpans here.
        Spanned spanned = text instanceof Spanned ? (Spanned) text : Html.fromHtml(text.toString());
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // getSpans returns an array, so removing and adding spans inside the loop doesn't disturb
        // the iteration. Each replacement keeps the original start, end and flags.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ARouter.getInstance().build("/app/webview").withString("url", url).navigation(activity);
                }
            }, start, end, flags);
        }
        textView.setText(builder);
        // Without LinkMovementMethod, ClickableSpan.onClick is never called.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
