package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. Each failure's code and message go unchanged
 * to AssistantDetailActivity's static handler.
 */
public final /* synthetic */ class _$$Lambda$AssistantDetailActivity$J1RqGnMOKcw4RCRIw9YaXA6QMWA implements BizFailListener {
    public static final /* synthetic */ _$$Lambda$AssistantDetailActivity$J1RqGnMOKcw4RCRIw9YaXA6QMWA INSTANCE = new _$$Lambda$AssistantDetailActivity$J1RqGnMOKcw4RCRIw9YaXA6QMWA();

    private /* synthetic */ _$$Lambda$AssistantDetailActivity$J1RqGnMOKcw4RCRIw9YaXA6QMWA() {
    }

    @Override
    public final void callback(int i, String str) {
        AssistantDetailActivity._lambda$J1RqGnMOKcw4RCRIw9YaXA6QMWA(i, str);
    }
}
