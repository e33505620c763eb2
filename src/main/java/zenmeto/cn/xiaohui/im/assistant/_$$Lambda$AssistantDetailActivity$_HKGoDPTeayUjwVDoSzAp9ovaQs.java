package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. Each failure's code and message go unchanged
 * to AssistantDetailActivity's static handler.
 */
public final /* synthetic */ class _$$Lambda$AssistantDetailActivity$_HKGoDPTeayUjwVDoSzAp9ovaQs implements BizFailListener {
    public static final /* synthetic */ _$$Lambda$AssistantDetailActivity$_HKGoDPTeayUjwVDoSzAp9ovaQs INSTANCE = new _$$Lambda$AssistantDetailActivity$_HKGoDPTeayUjwVDoSzAp9ovaQs();

    private /* synthetic */ _$$Lambda$AssistantDetailActivity$_HKGoDPTeayUjwVDoSzAp9ovaQs() {
    }

    @Override
    public final void callback(int i, String str) {
        AssistantDetailActivity._lambda$_HKGoDPTeayUjwVDoSzAp9ovaQs(i, str);
    }
}
