package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.system.UnReadSystemMessageListener;

/**
 * Holds no state, so one shared instance suffices; each code goes straight to onUnReadFirst.
 */
public final class ImNotificationUnReadFirstListener implements UnReadSystemMessageListener {
    public static final ImNotificationUnReadFirstListener INSTANCE = new ImNotificationUnReadFirstListener();
    private ImNotificationUnReadFirstListener() {}
    @Override
    public final void callback(int code) {
        ImNotificationHandler.onUnReadFirst(code);
    }
}
