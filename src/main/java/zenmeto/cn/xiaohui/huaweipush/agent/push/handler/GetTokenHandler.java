package zenmeto.cn.xiaohui.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.huaweipush.agent.common.ICallbackCode;

/**
 * obtain Token interface
 *
 */
public interface GetTokenHandler extends ICallbackCode {

}
