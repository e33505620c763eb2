package zenmeto.cn.xiaohui.home;

/**
 * Has no fields; only its type carries meaning: the unread counts shown on the home page changed.
 */
public class HomeUnReadMsgChangedEvent {


}
