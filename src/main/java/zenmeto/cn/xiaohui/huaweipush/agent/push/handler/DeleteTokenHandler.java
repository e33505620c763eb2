package zenmeto.cn.xiaohui.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.huaweipush.agent.common.ICallbackCode;

/**
 * delete Token interface
 *
 */
public interface DeleteTokenHandler extends ICallbackCode {

}
