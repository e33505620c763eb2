package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed load of the robot's secret-message
 * state goes to AssistantDetailActivity.onSecretMsgStateFailed, which ignores it.
 */
public final class AssistantSecretMsgStateFailListener implements BizFailListener {
    public static final AssistantSecretMsgStateFailListener INSTANCE = new AssistantSecretMsgStateFailListener();

    private AssistantSecretMsgStateFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        AssistantDetailActivity.onSecretMsgStateFailed(code, message);
    }
}
