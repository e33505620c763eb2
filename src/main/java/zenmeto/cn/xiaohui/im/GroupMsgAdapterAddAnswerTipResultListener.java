package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Holds no state, so one shared instance serves every caller; each result goes unchanged to
 * onAddAnswerTipResult.
 */
public final class GroupMsgAdapterAddAnswerTipResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final GroupMsgAdapterAddAnswerTipResultListener INSTANCE = new GroupMsgAdapterAddAnswerTipResultListener();
    private GroupMsgAdapterAddAnswerTipResultListener() {}
    @Override
    public final void callback(int code, AbstractIMMessage message) {
        GroupMsgAdapter.onAddAnswerTipResult(code, message);
    }
}
