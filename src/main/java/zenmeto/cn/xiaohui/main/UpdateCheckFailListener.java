package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Ignores a failure, as MainActivity.discardUpdateResult does for
 * the update check of the zipped badges; nothing uses INSTANCE.
 */
public final class UpdateCheckFailListener implements BizFailListener {
    public static final UpdateCheckFailListener INSTANCE = new UpdateCheckFailListener();

    private UpdateCheckFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        MainActivity.ignoreUpdateCheckFailure(code, msg);
    }
}
