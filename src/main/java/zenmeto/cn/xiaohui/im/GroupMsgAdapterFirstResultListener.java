package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Holds no state, so one shared instance serves every caller; each result goes unchanged to
 * onMessageResultFirst.
 */
public final class GroupMsgAdapterFirstResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final GroupMsgAdapterFirstResultListener INSTANCE = new GroupMsgAdapterFirstResultListener();
    private GroupMsgAdapterFirstResultListener() {}
    @Override
    public final void callback(int code, AbstractIMMessage message) {
        GroupMsgAdapter.onMessageResultFirst(code, message);
    }
}
