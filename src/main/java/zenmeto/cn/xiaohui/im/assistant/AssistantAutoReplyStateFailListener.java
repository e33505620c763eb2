package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed load of the robot's auto-reply state
 * goes to AssistantDetailActivity.onAutoReplyStateFailed, which ignores it.
 */
public final class AssistantAutoReplyStateFailListener implements BizFailListener {
    public static final AssistantAutoReplyStateFailListener INSTANCE = new AssistantAutoReplyStateFailListener();

    private AssistantAutoReplyStateFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        AssistantDetailActivity.onAutoReplyStateFailed(code, message);
    }
}
