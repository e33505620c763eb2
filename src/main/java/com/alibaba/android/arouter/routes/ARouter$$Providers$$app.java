package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("zenmeto.com.xhbizlib.route.RouteSensingRequest", RouteMeta.build(RouteType.PROVIDER, zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl.class, "/app_kt_repository_api/RemoteSensingLandingDataSourceImpl", "app_kt_repository_api", null, -1, -2147483648));
  }
}
