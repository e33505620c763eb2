/*
 * Handler a module registers via HostModuleService to answer calls for an applicationId and hod.
 */
package zenmeto.cn.xiaohui.xhpluginlib.interfaces;

import java.util.Map;

public interface IModuleInvoker
{
    Object call(final int applicationId, final int hod,final Object msg, final Map<String, Object> extra, final ICallback callback);
}
