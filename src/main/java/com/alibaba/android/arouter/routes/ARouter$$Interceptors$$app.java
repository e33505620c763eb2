package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, zenmeto.cn.xiaohui.route.MappingRouteInterceptor.class);
    interceptors.put(2, zenmeto.cn.xiaohui.route.LoginRouteInterceptor.class);
    interceptors.put(3, zenmeto.cn.xiaohui.route.WebviewRouteInterceptor.class);
    interceptors.put(4, zenmeto.cn.xiaohui.route.NoticeBoardRouteInterceptor.class);
    interceptors.put(5, zenmeto.cn.xiaohui.route.BlueToothRouteInterceptor.class);
  }
}
