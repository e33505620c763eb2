/*
 * Singleton BizFailListener that passes each failure code and message on to
 * AppStatusUtil.logReloadFailure; the private constructor leaves INSTANCE as the only object.
 */
package zenmeto.cn.xiaohui.system;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class AppStatusUtilFailCallback implements BizFailListener {

    public static final AppStatusUtilFailCallback INSTANCE = new AppStatusUtilFailCallback();
    private AppStatusUtilFailCallback() {}

    @Override
    public final void callback(int code, String msg) {
        AppStatusUtil.logReloadFailure(code, msg);
    }
}
