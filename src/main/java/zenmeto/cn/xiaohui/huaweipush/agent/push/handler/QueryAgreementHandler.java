package zenmeto.cn.xiaohui.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.huaweipush.agent.common.ICallbackCode;

/**
 * Query agreement interface
 *
 */
public interface QueryAgreementHandler extends ICallbackCode {

}
