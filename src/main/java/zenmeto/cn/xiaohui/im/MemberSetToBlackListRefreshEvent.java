package zenmeto.cn.xiaohui.im;

/**
 * Posted when the server reports a change of the user's black list, so the list is fetched again.
 */
public class MemberSetToBlackListRefreshEvent {
}
