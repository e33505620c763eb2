package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.
 */
public class ARouter$$Group$$mail implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mail/mine", RouteMeta.build(RouteType.ACTIVITY, zenmeto.cn.powerbabe.mail.ui.activity.MyMailActivity.class, "/mail/mine", "mail", null, -1, -2147483648));
    atlas.put("/mail/notice/share", RouteMeta.build(RouteType.ACTIVITY, zenmeto.cn.powerbabe.mail.ui.activity.NoticeShareMailActivity.class, "/mail/notice/share", "mail", null, -1, -2147483648));
    atlas.put("/mail/prepare/send", RouteMeta.build(RouteType.ACTIVITY, zenmeto.cn.powerbabe.mail.ui.activity.PrepareSendEmailActivity.class, "/mail/prepare/send", "mail", null, -1, -2147483648));
  }
}
