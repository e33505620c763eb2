package zenmeto.cn.xiaohui.huaweipush.agent.common;

/**
 * Result of an HMS agent call: 0 on success, otherwise an error code.
 */
public interface ICallbackCode {
    void onResult(int rtnCode);
}
