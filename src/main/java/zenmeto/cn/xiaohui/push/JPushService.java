/*
 * Empty subclass of the JPush SDK's common service that inherits everything unchanged.
 */
package zenmeto.cn.xiaohui.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
