package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed load of the robot's no-disturb state
 * goes to AssistantDetailActivity.onNoDisturbStateFailed, which ignores it.
 */
public final class AssistantNoDisturbStateFailListener implements BizFailListener {
    public static final AssistantNoDisturbStateFailListener INSTANCE = new AssistantNoDisturbStateFailListener();

    private AssistantNoDisturbStateFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        AssistantDetailActivity.onNoDisturbStateFailed(code, message);
    }
}
