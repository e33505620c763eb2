/*
 * Mutable event holding an unread count, which stays -1 until setUnReadCount is called.
 */
package zenmeto.cn.xiaohui.bean.event;

public class UpdateConversationBadgeEvent {
    int unReadCount=-1;

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
