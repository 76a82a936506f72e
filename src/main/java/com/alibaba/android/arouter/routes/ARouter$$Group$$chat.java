/*
 * Registers the single route of the "chat" group, mapping "/chat/orderinfo" to
 * EaseBaiduMapActivity with priority -1, no declared parameters and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvevex.app.ui.activity.home.EaseBaiduMapActivity;

import java.util.Map;

public class ARouter$$Group$$chat implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/chat/orderinfo", RouteMeta.build(RouteType.ACTIVITY, EaseBaiduMapActivity.class, "/chat/orderinfo", "chat", null, -1, Integer.MIN_VALUE));
  }
}
