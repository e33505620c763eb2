package zenmeto.cn.xiaohui.im.callback;

/**
 * A group chat screen as the message list sees it: group-control tips (silence, admin and
 * friend-limit changes) and touches on the list.
 */
public interface GroupControlListener {
    /**
     * @param type the tip type, e.g. "all_silence" or "add_administarator"
     * @param ids  comma-separated IM user names the tip is about
     */
    void groupControlTip(String type, String ids);

    void onRecyclerTouch();
}
