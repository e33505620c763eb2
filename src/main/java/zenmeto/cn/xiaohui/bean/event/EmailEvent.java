/*
 * Event payload carrying a refresh type; isRefreshNew is true only when type equals
 * TYPE_REFRESH_NEW.
 */
package zenmeto.cn.xiaohui.bean.event;

public class EmailEvent {
    public static final int TYPE_REFRESH_NEW = 1;//刷新最新邮件列表
    public static final int TYPE_REFRESH_MAIL_LIST = 2;//刷新当前邮件列表
    public int type;

    public EmailEvent(int type) {
        this.type = type;
    }

    public boolean isRefreshNew(){
        return type==TYPE_REFRESH_NEW;
    }
}
