/*
 * Turns a tapped push notification into navigation inside the app. Each public entry point parses
 * the notification's JSON extras into a JgBean with Gson. It then hands the result to a private
 * processor that reads the static SyvevexApp.isMainIsForeground flag. When the main screen is in
 * the foreground, it routes directly with ARouter. Otherwise, or when the payload carries nothing
 * usable, it starts MainActivity or OrderDetailActivity with FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when the Context is not an Activity. The three entry points read different bean fields
 * and use different route tables, so callers must pick the one matching the notification kind.
 */
package com.syvevex.app.ui.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.NotificationMessage;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevex.app.SyvevexApp;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.order.OrderDetailActivity;
import com.syvevex.app.ui.mvp.model.JgBean;

import java.lang.reflect.Type;

public class JgUtils {

    /**
     * A null message or empty extras leaves bean null, which sends the user to MainActivity with
     * no data. Malformed JSON makes Gson throw JsonSyntaxException, and nothing in this method
     * catches it.
     */
    public static void openOrderActivityNew(Context context, NotificationMessage message) {
        JgBean bean = null;
        if (message != null && !StringUtils.isEmpty(message.notificationExtras)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the target type for Gson. For the
            // non-generic JgBean this resolves to the same type as JgBean.class.
            Type objectType = new TypeToken<JgBean>() {
            }.getType();
            bean = gson.fromJson(message.notificationExtras, objectType);
        }
        processCustomMessageOrderNew(context, bean);
    }


    private static void processCustomMessageOrderNew(Context context, JgBean bean) {
        // A type of 0 counts the same as a missing bean and falls through to a plain MainActivity
        // launch. Direct routing through openOrderA happens only when main is in the foreground;
        // otherwise the bean travels with the Intent.
        if (bean != null && bean.type != 0) {
            if (SyvevexApp.isMainIsForeground) {  //应用在前台
                openOrderA(context, bean);
            } else {   //应用不在前台
                Intent intent = new Intent(context, MainActivity.class);
                // Intent.putExtra has no overload for a plain Object, so JgBean must be
                // Serializable or Parcelable for this call to compile. The bean reaches
                // MainActivity under the key "data".
                intent.putExtra("data", bean);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else {
            // The empty Bundle carries no extras, so MainActivity opens without any notification
            // data.
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The type selects the route: 1 and 6 open "/app/orderinfo", 2 and 3 open
     * "/app/refundprogress", 4 opens "/app/postinfo", 5 opens "/app/pariselist", and any other
     * value opens "/app/main". Cases 1 to 4 and 6 parse bean.id with Integer.parseInt. For
     * example, id "42" becomes orderId 42, while a null or non-numeric id throws
     * NumberFormatException, which this method does not catch. The bean itself must be non-null.
     */
    public static void openOrderA(Context context, JgBean bean) {
        switch (bean.type) {
            case 1:
                ARouter.getInstance().build("/app/orderinfo")
                        .withInt("orderId", Integer.parseInt(bean.id))
                        .navigation();
                break;
            case 2:
                ARouter.getInstance().build("/app/refundprogress")
                        .withInt("orderId", Integer.parseInt(bean.id))  //退款拒绝
                        .navigation();
                break;
            case 3:
                ARouter.getInstance().build("/app/refundprogress")
                        .withInt("orderId", Integer.parseInt(bean.id))  //退款通过
                        .navigation();
                break;
            case 4:
                ARouter.getInstance().build("/app/postinfo")  //帖子文章详情页
                        .withInt("postBarId", Integer.parseInt(bean.id))
                        .navigation();
                break;
            case 5:
                ARouter.getInstance().build("/app/pariselist").navigation();
                break;
            case 6:
                ARouter.getInstance().build("/app/orderinfo")  //订单详情
                        .withInt("orderId", Integer.parseInt(bean.id))
                        .navigation();
                break;
            default:
                ARouter.getInstance().build("/app/main").navigation();
                break;
        }
    }

    /**
     * 订单消息通知
     *
     * @param context
     * @param message
     */
    public static void openOrderActivity(Context context, NotificationMessage message) {
        // intOId stays null when the message or extras are empty, when the bean's id is empty, or
        // when parsing fails. For example, id "A12" throws NumberFormatException, which is caught
        // here and leaves null.
        Integer intOId = null;

        if (message != null && !StringUtils.isEmpty(message.notificationExtras)) {
            Gson gson = new Gson();
            Type objectType = new TypeToken<JgBean>() {
            }.getType();
            JgBean bean = gson.fromJson(message.notificationExtras, objectType);
            if (bean != null && !StringUtils.isEmpty(bean.id)) {
                try {
                    intOId = Integer.parseInt(bean.id);
                } catch (Exception e) {
                    intOId = null;
                    e.printStackTrace();
                }
            }
        }

        processCustomMessageOrder(context, intOId);
    }

    /**
     * Only the foreground case with a parsed id passes the id on, as orderId to "/app/orderinfo".
     * Both other branches start OrderDetailActivity with an empty Bundle, so the id is not
     * forwarded there.
     */
    private static void processCustomMessageOrder(Context context, final Integer intOid) {
        if (SyvevexApp.isMainIsForeground) {   //应用在前台
            if (intOid != null) {
                ARouter.getInstance().build("/app/orderinfo")
                        .withInt("orderId", intOid)
                        .navigation();
            } else {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else {   //应用不在前台
            Intent intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike openOrderActivityNew, a bean whose type is 0 still counts as a routable type here.
     * Only a missing bean leaves type null.
     */
    public static void openActivity(Context context, NotificationMessage message) {
        Integer type = null;
        String id = null;
        String storeType = null;
        if (message != null && !StringUtils.isEmpty(message.notificationExtras)) {
            Gson gson = new Gson();
            Type objectType = new TypeToken<JgBean>() {
            }.getType();
            JgBean bean = gson.fromJson(message.notificationExtras, objectType);
            if (bean != null) {
                type = bean.type;
                // The value passed on as id is read from bean.url, not bean.id. openWebUrl uses it
                // as a URL for type 1 and parses it as an integer for types 2 and 3.
                id = bean.url;
                storeType = bean.storeType;
            }
        }
        processCustomMessage(context, type, id, storeType);
    }

    /**
     * 应用消息通知与路径
     *
     * @param context
     * @param type
     * @param id
     * @param storeType
     */
    private static void processCustomMessage(Context context, final Integer type, String id, String storeType) {
        // The null check on type protects the switch in openWebUrl, which unboxes the Integer.
        if (SyvevexApp.isMainIsForeground) {
            if (type != null) {
                openWebUrl(type, id, storeType);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Type 1 loads url in "/app/webview", 2 opens a store by numeric id, 3 opens a post, and 4
     * opens search marked as started from home. Any other value navigates nowhere.
     */
    private static void openWebUrl(Integer type, String url, String storeType) {
        switch (type) {
            case 1:
                ARouter.getInstance().build("/app/webview")
                        .withString("url", url)
                        .navigation();
                break;
            case 2:
                try {
                    // Store routing needs both a non-empty storeType and a numeric url. An empty
                    // storeType shows a toast and returns early. A non-numeric url throws inside
                    // the try, and the catch only prints the stack trace, so nothing opens.
                    if (StringUtils.isEmpty(storeType)) {
                        ToastUtils.showShort("关键信息为空");
                        return;
                    }
                    ARouter.getInstance().build("/app/storeinfo")   //商铺详情(根据id)
                            .withInt("id", Integer.parseInt(url))
                            .withString("storeType", storeType)
                            .navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // This parse sits outside any try, so a non-numeric url throws
                // NumberFormatException out of openWebUrl.
                ARouter.getInstance().build("/app/postinfo")   //帖子详情
                        .withInt("postBarId", Integer.parseInt(url))
                        .navigation();
                break;
            // As the last case, it has no following case to fall into, so the missing break
            // changes nothing.
            case 4:   //搜索首页的搜索
                ARouter.getInstance().build("/app/search")
                        .withBoolean("isHome", true)
                        .navigation();
        }
    }
}
