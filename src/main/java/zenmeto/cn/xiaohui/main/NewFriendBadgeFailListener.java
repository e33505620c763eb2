package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Ignores a failure, as MainActivity.discardBadgeResult does for
 * the new-friend lookup behind the user tabs' badges; nothing uses INSTANCE.
 */
public final class NewFriendBadgeFailListener implements BizFailListener {
    public static final NewFriendBadgeFailListener INSTANCE = new NewFriendBadgeFailListener();

    private NewFriendBadgeFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        MainActivity.ignoreNewFriendBadgeFailure(code, msg);
    }
}
