package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Ignores a failure, as MainActivity.discardUpdateFailure does for
 * the update check behind the user tabs' badges; nothing uses INSTANCE.
 */
public final class UpdateBadgeFailListener implements BizFailListener {
    public static final UpdateBadgeFailListener INSTANCE = new UpdateBadgeFailListener();

    private UpdateBadgeFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        MainActivity.ignoreUpdateBadgeFailure(code, msg);
    }
}
