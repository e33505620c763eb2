/*
 * Holds an unread count and a total count as public longs, both set through the constructor.
 */
package zenmeto.cn.xiaohui.im.customerservice.bean;

public class ServantUnreadCountEvent {

    public long unreadCount;
    public long totalCount;

    public ServantUnreadCountEvent(long unreadCount, long totalCount){
        this.unreadCount = unreadCount;
        this.totalCount = totalCount;
    }
}
