package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Ignores a failure, as MainActivity.discardFriendsResult does for
 * the new-friend lookup of the zipped badges; nothing uses INSTANCE.
 */
public final class UnhandledNewFriendsFailListener implements BizFailListener {
    public static final UnhandledNewFriendsFailListener INSTANCE = new UnhandledNewFriendsFailListener();

    private UnhandledNewFriendsFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        MainActivity.ignoreUnhandledNewFriendsFailure(code, msg);
    }
}
