package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The groups of this module: a path's first segment names the group that holds it.
    routes.put("app", ARouter$$Group$$app.class);
    // A path under /chat/ resolves only while this entry maps that group, e.g. /chat/orderinfo.
    routes.put("chat", ARouter$$Group$$chat.class);
  }
}
