package zenmeto.cn.xiaohui.im.groupchat;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. It forwards each failure code and message to
 * GroupChatService.
 */
public final /* synthetic */ class _$$Lambda$GroupChatService$KHHeqwIfrVU_JlTvxJ4vKAXDGMI implements BizFailListener {
    public static final /* synthetic */ _$$Lambda$GroupChatService$KHHeqwIfrVU_JlTvxJ4vKAXDGMI INSTANCE = new _$$Lambda$GroupChatService$KHHeqwIfrVU_JlTvxJ4vKAXDGMI();

    private /* synthetic */ _$$Lambda$GroupChatService$KHHeqwIfrVU_JlTvxJ4vKAXDGMI() {
    }

    @Override
    public final void callback(int i, String str) {
        GroupChatService._lambda$KHHeqwIfrVU_JlTvxJ4vKAXDGMI(i, str);
    }
}
