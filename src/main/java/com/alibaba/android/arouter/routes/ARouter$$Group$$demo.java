package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Group$$demo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/demo/result_slot", RouteMeta.build(RouteType.ACTIVITY, zenmeto.com.PanelListDemoActivity.class, "/demo/result_slot", "demo", new HashMap<String, Integer>(){{put("gender", 8); put("name", 8); }}, -1, -2147483648));
  }
}
