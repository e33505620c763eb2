/*
 * Static front for a pluggable module service. setProxy installs the IModuleService, and each
 * register, unregister and call is passed to it under the class lock. Without a proxy,
 * registration calls return false and call returns null.
 */
package zenmeto.cn.xiaohui.xhpluginlib.impl;

import android.util.Log;

import java.util.Map;

import zenmeto.cn.xiaohui.xhpluginlib.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleInvoker;
import zenmeto.cn.xiaohui.xhpluginlib.interfaces.IModuleService;

public final class HostModuleService {
    private static IModuleService moduleService;

    public static void setProxy(IModuleService proxy) {
        moduleService = proxy;
    }

    public synchronized static boolean registModuleInvoker(int applicationId, int hod, IModuleInvoker invoker) {

        if (moduleService != null)
            return moduleService.registModuleInvoker(applicationId, hod, invoker);
        else
            return false;
    }

    public synchronized static boolean unregistModuleInvoker(int applicationId, int hod) {
        if (moduleService != null)
            return moduleService.unregistModuleInvoker(applicationId, hod);
        else
            return false;
    }

    public static Object call(int applicationId, int hod, ICallback callback) {
        // Shortcut that sends no message and no extra map.
        return call(applicationId, hod, null, null, callback);
    }

    public synchronized static Object call(int applicationId, int hod, Object msg, Map<String, Object> extra, ICallback callback) {
        if (moduleService != null)
            try {
                return moduleService.call(applicationId, hod, msg, extra, callback);
            } catch (Exception ex) {
                Log.e("HostModuleService", String.format("call(%d,%d) failed.", applicationId, hod) + ex.toString());
            }

        return null;
    }

}
