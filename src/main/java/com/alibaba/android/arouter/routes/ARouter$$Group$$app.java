/*
 * Builds the navigation table for the "app" route group. loadInto receives the router's shared map
 * from path to RouteMeta and adds one ACTIVITY entry per path, so a path string such as
 * "/app/orderinfo" resolves to the screen class that opens it. Each entry repeats its path as the
 * key and inside the metadata, names "app" as its group and keeps the default priority -1. Each
 * entry also carries an extra value of either 1000 or Integer.MIN_VALUE, which code handling the
 * navigation can read from the route. Four order routes also declare an orderId parameter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvevex.app.ui.activity.PayActivity;
import com.syvevex.app.ui.activity.home.ChatActivity;
import com.syvevex.app.ui.activity.home.ImgBigActivity;
import com.syvevex.app.ui.activity.home.MainActivity;
import com.syvevex.app.ui.activity.home.SearchActivity;
import com.syvevex.app.ui.activity.home.SwitchAddressActivity;
import com.syvevex.app.ui.activity.home.WebActivity;
import com.syvevex.app.ui.activity.inn.InnActivity;
import com.syvevex.app.ui.activity.login.LoginActivity;
import com.syvevex.app.ui.activity.login.LoginCodeActivity;
import com.syvevex.app.ui.activity.login.LoginRealActivity;
import com.syvevex.app.ui.activity.login.SettingPwdActivity;
import com.syvevex.app.ui.activity.login.WxBindPhoneActivity;
import com.syvevex.app.ui.activity.msg.CommentActivity;
import com.syvevex.app.ui.activity.msg.PariseActivity;
import com.syvevex.app.ui.activity.order.OrderApplyRefundActivity;
import com.syvevex.app.ui.activity.order.OrderCommentActivity;
import com.syvevex.app.ui.activity.order.OrderDetailActivity;
import com.syvevex.app.ui.activity.order.OrderLookUpActivity;
import com.syvevex.app.ui.activity.order.RefundStatuActivity;
import com.syvevex.app.ui.activity.shop.CommonLActivity;
import com.syvevex.app.ui.activity.shop.HotelOrderActivity;
import com.syvevex.app.ui.activity.shop.ShopInfoBarPreActivity;
import com.syvevex.app.ui.activity.shop.ShopOrderActivity;
import com.syvevex.app.ui.activity.shop.StoreInfoActivity;
import com.syvevex.app.ui.activity.tride.PostActivity;
import com.syvevex.app.ui.activity.tride.PostAddActivity;
import com.syvevex.app.ui.activity.tride.PostDetailActivity;
import com.syvevex.app.ui.activity.tride.PostReportActivity;
import com.syvevex.app.ui.activity.tride.SelectContactActivity;
import com.syvevex.app.ui.activity.user.BlacklistActivity;
import com.syvevex.app.ui.activity.user.BusinessSettledActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Every path below starts with "/app/" and names group "app". The router files and looks up routes
 * by that first segment, so a path whose first segment differed from its group string would be
 * stored under one group and searched for under another.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The third argument must equal the map key and the fourth the group. Here -1 is the priority,
    // and 1000 is the extra value stored on the route; routes without one keep Integer.MIN_VALUE,
    // which is the library's default.
    atlas.put("/app/address", RouteMeta.build(RouteType.ACTIVITY, SwitchAddressActivity.class, "/app/address", "app", null, -1, 1000));
    atlas.put("/app/black", RouteMeta.build(RouteType.ACTIVITY, BlacklistActivity.class, "/app/black", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/businesssetting", RouteMeta.build(RouteType.ACTIVITY, BusinessSettledActivity.class, "/app/businesssetting", "app", null, -1, 1000));
    atlas.put("/app/chat", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/app/chat", "app", null, -1, 1000));
    atlas.put("/app/cml", RouteMeta.build(RouteType.ACTIVITY, CommonLActivity.class, "/app/cml", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/commentlist", RouteMeta.build(RouteType.ACTIVITY, CommentActivity.class, "/app/commentlist", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/contactselect", RouteMeta.build(RouteType.ACTIVITY, SelectContactActivity.class, "/app/contactselect", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/inner", RouteMeta.build(RouteType.ACTIVITY, InnActivity.class, "/app/inner", "app", null, -1, 1000));
    // The three login screens sit on separate paths. A duplicate key would make put silently
    // replace the earlier entry, leaving only the last class reachable under that path.
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, LoginRealActivity.class, "/app/login", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login2", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login2", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login3", RouteMeta.build(RouteType.ACTIVITY, LoginCodeActivity.class, "/app/login3", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE));
    // The params map records orderId with type code 3, so the router can copy a matching extra
    // into the target's injected field. Each double-brace map is an anonymous HashMap subclass
    // that keeps a reference to this group object.
    atlas.put("/app/orderapplyrefund", RouteMeta.build(RouteType.ACTIVITY, OrderApplyRefundActivity.class, "/app/orderapplyrefund", "app", new HashMap<String, Integer>() {{put("orderId", 3); }}, -1, 1000));
    atlas.put("/app/ordercommet", RouteMeta.build(RouteType.ACTIVITY, OrderCommentActivity.class, "/app/ordercommet", "app", new HashMap<String, Integer>() {{put("orderId", 3); }}, -1, 1000));
    atlas.put("/app/orderinfo", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/app/orderinfo", "app", new HashMap<String, Integer>() {{put("orderId", 3); }}, -1, 1000));
    atlas.put("/app/orderlookup", RouteMeta.build(RouteType.ACTIVITY, OrderLookUpActivity.class, "/app/orderlookup", "app", null, -1, 1000));
    atlas.put("/app/orderpay", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/app/orderpay", "app", null, -1, 1000));
    atlas.put("/app/pariselist", RouteMeta.build(RouteType.ACTIVITY, PariseActivity.class, "/app/pariselist", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/picimg", RouteMeta.build(RouteType.ACTIVITY, ImgBigActivity.class, "/app/picimg", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/postadd", RouteMeta.build(RouteType.ACTIVITY, PostAddActivity.class, "/app/postadd", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/postinfo", RouteMeta.build(RouteType.ACTIVITY, PostDetailActivity.class, "/app/postinfo", "app", null, -1, 1000));
    atlas.put("/app/postlist", RouteMeta.build(RouteType.ACTIVITY, PostActivity.class, "/app/postlist", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/postreport", RouteMeta.build(RouteType.ACTIVITY, PostReportActivity.class, "/app/postreport", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/pubotherorder", RouteMeta.build(RouteType.ACTIVITY, ShopOrderActivity.class, "/app/pubotherorder", "app", null, -1, 1000));
    atlas.put("/app/pubpre", RouteMeta.build(RouteType.ACTIVITY, ShopInfoBarPreActivity.class, "/app/pubpre", "app", null, -1, Integer.MIN_VALUE));
    // Unlike the other three orderId routes, this one keeps Integer.MIN_VALUE as its extra. Any
    // check on the extra value therefore treats refund progress differently from order detail,
    // comment and refund application.
    atlas.put("/app/refundprogress", RouteMeta.build(RouteType.ACTIVITY, RefundStatuActivity.class, "/app/refundprogress", "app", new HashMap<String, Integer>() {{put("orderId", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/app/search", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/settingpwd", RouteMeta.build(RouteType.ACTIVITY, SettingPwdActivity.class, "/app/settingpwd", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/storehotel", RouteMeta.build(RouteType.ACTIVITY, HotelOrderActivity.class, "/app/storehotel", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/storeinfo", RouteMeta.build(RouteType.ACTIVITY, StoreInfoActivity.class, "/app/storeinfo", "app", null, -1, 1000));
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/app/webview", "app", null, -1, 1000));
    // Entries are added in path order, but lookups depend only on the key, so the order of these
    // put calls does not affect which screen a path opens.
    atlas.put("/app/wxbind", RouteMeta.build(RouteType.ACTIVITY, WxBindPhoneActivity.class, "/app/wxbind", "app", null, -1, Integer.MIN_VALUE));
  }
}
