package zenmeto.cn.xiaohui.cloudaccount;

import zenmeto.cn.xiaohui.user.UserService;

/**
 * Keys under which cloud-account data is cached in SharedPreferences.
 */
public class CatchConstant {

    private CatchConstant() {
    }

    /**
     * The key of the current user's cached Windows client (remote-control login) token; each
     * user keeps their own, so signing in as someone else never reuses another user's token.
     */
    public static String getIntelligentKey() {
        return "intelligent_key_" + UserService.getInstance().getCurrentUserId();
    }
}
