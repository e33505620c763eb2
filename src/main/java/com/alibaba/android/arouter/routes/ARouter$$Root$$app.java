package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app_kt_repository_api", ARouter$$Group$$app_kt_repository_api.class);
    routes.put("demo", ARouter$$Group$$demo.class);
    routes.put("fliepicker", ARouter$$Group$$fliepicker.class);
    routes.put("mail", ARouter$$Group$$mail.class);
    routes.put("noticeboard", ARouter$$Group$$noticeboard.class);
  }
}
