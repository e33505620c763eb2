package zenmeto.cn.xiaohui.user.model;

/**
 * Called by UserService.callLogoutListeners when the user logs out. The tag names the owner, so
 * that UserService.removeLogoutListener(tag) can drop its listeners.
 */
public abstract class AbstractLogoutListener {
    private final String tag;

    public AbstractLogoutListener(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public abstract void callback();
}
