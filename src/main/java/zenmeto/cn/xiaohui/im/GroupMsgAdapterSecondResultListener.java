package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Holds no state, so one shared instance serves every caller; each result goes unchanged to
 * onMessageResultSecond.
 */
public final class GroupMsgAdapterSecondResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final GroupMsgAdapterSecondResultListener INSTANCE = new GroupMsgAdapterSecondResultListener();
    private GroupMsgAdapterSecondResultListener() {}
    @Override
    public final void callback(int code, AbstractIMMessage message) {
        GroupMsgAdapter.onMessageResultSecond(code, message);
    }
}
