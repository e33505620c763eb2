package zenmeto.cn.xiaohui.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.huaweipush.agent.common.ICallbackCode;

/**
 * Get the push state interface.
 *
 */
public interface GetPushStateHandler extends ICallbackCode {

}
