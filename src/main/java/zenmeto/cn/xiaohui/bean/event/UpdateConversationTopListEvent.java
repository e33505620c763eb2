package zenmeto.cn.xiaohui.bean.event;

/**
 * EventBus event: The pinned (top) conversations changed; the conversation list reloads them.
 */
public class UpdateConversationTopListEvent {
}
