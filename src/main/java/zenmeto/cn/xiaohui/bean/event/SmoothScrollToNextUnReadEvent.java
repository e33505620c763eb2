package zenmeto.cn.xiaohui.bean.event;

/**
 * EventBus event: The chat tab was tapped twice: the conversation list scrolls to its next unread conversation.
 */
public class SmoothScrollToNextUnReadEvent {
}
