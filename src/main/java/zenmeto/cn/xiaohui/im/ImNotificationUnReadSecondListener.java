package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.system.UnReadSystemMessageListener;

/**
 * Holds no state, so one shared instance suffices; each code goes straight to onUnReadSecond.
 */
public final class ImNotificationUnReadSecondListener implements UnReadSystemMessageListener {
    public static final ImNotificationUnReadSecondListener INSTANCE = new ImNotificationUnReadSecondListener();
    private ImNotificationUnReadSecondListener() {}
    @Override
    public final void callback(int code) {
        ImNotificationHandler.onUnReadSecond(code);
    }
}
