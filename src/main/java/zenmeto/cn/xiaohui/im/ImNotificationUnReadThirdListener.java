package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.system.UnReadSystemMessageListener;

/**
 * Holds no state, so one shared instance suffices; each code goes straight to onUnReadThird.
 */
public final class ImNotificationUnReadThirdListener implements UnReadSystemMessageListener {
    public static final ImNotificationUnReadThirdListener INSTANCE = new ImNotificationUnReadThirdListener();
    private ImNotificationUnReadThirdListener() {}
    @Override
    public final void callback(int code) {
        ImNotificationHandler.onUnReadThird(code);
    }
}
