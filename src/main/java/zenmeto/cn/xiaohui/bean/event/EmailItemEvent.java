/*
 * Event payload carrying a single email id, set once at construction.
 */
package zenmeto.cn.xiaohui.bean.event;

public class EmailItemEvent {
    public String emailId;

    public EmailItemEvent(String emailId) {
        this.emailId = emailId;
    }
}
