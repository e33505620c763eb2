/*
 * Empty subclass of the JPush SDK's message receiver that adds no behavior of its own.
 */
package zenmeto.cn.xiaohui.push;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushNewReceiver extends JPushMessageReceiver {

}
