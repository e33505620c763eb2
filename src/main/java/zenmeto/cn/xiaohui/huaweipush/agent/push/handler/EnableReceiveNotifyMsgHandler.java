package zenmeto.cn.xiaohui.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.huaweipush.agent.common.ICallbackCode;

/**
 * Control whether the application accepts notification messages
 *
 */
public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {

}
