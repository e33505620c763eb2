package zenmeto.cn.xiaohui.im.callback;

/**
 * Told by the chat message list when a group-control tip is tapped (silence, admins, friend
 * limit...): type names the change, ids the IM users it concerns.
 */
public interface GroupControlListener {

    void groupControlTip(String type, String ids);
}
