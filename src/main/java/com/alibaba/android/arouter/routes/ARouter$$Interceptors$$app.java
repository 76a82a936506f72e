/*
 * Adds ARouteInterceptor to the router's interceptor index under priority 1. The router keeps
 * interceptors ordered by this key and runs them on navigation before the target opens.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.syvevex.app.ui.aroute.ARouteInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, ARouteInterceptor.class);
  }
}
