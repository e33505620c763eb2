package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Group$$noticeboard implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/noticeboard/NoticeVisibleListActivity", RouteMeta.build(RouteType.ACTIVITY, zenmeto.cn.xiaohui.noticeboard.NoticeVisibleListActivity.class, "/noticeboard/NoticeVisibleListActivity", "noticeboard", null, -1, -2147483648));
  }
}
