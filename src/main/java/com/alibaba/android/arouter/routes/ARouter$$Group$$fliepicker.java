package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Group$$fliepicker implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/fliepicker/FilePickerActivity", RouteMeta.build(RouteType.ACTIVITY, zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity.class, "/fliepicker/FilePickerActivity", "fliepicker", null, -1, -2147483648));
  }
}
