package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed load of the robot's notification
 * settings goes to NotifyManageActivity.onNotifySettingsLoadFailed, which ignores it, so the
 * switches keep their layout defaults.
 */
public final class NotifySettingsLoadFailListener implements BizFailListener {
    public static final NotifySettingsLoadFailListener INSTANCE = new NotifySettingsLoadFailListener();

    private NotifySettingsLoadFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        NotifyManageActivity.onNotifySettingsLoadFailed(code, message);
    }
}
