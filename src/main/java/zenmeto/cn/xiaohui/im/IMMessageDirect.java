package zenmeto.cn.xiaohui.im;

/**
 * Direction of a chat message as seen from this account.
 */
public enum IMMessageDirect {
    send,
    receive
}
