package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Group$$app_kt_repository_api implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app_kt_repository_api/RemoteSensingLandingDataSourceImpl", RouteMeta.build(RouteType.PROVIDER, zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl.class, "/app_kt_repository_api/RemoteSensingLandingDataSourceImpl", "app_kt_repository_api", null, -1, -2147483648));
  }
}
