package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Holds no state, so one shared instance serves every caller; each result goes unchanged to
 * onRemoveAnswerTipResult.
 */
public final class GroupMsgAdapterRemoveAnswerTipResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final GroupMsgAdapterRemoveAnswerTipResultListener INSTANCE = new GroupMsgAdapterRemoveAnswerTipResultListener();
    private GroupMsgAdapterRemoveAnswerTipResultListener() {}
    @Override
    public final void callback(int code, AbstractIMMessage message) {
        GroupMsgAdapter.onRemoveAnswerTipResult(code, message);
    }
}
