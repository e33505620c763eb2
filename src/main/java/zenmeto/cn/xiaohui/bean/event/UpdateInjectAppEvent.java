package zenmeto.cn.xiaohui.bean.event;

/**
 * EventBus event: The list of apps injected into desktops changed; screens showing it reload.
 */
public class UpdateInjectAppEvent {
}
