package zenmeto.cn.xiaohui.bean.event;

/**
 * EventBus event: The current user logged out.
 */
public class LogoutEvent {
}
