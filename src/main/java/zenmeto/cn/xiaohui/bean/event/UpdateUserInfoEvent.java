package zenmeto.cn.xiaohui.bean.event;

/**
 * EventBus event: The current user's profile changed; screens showing it reload it.
 */
public class UpdateUserInfoEvent {
}
