/*
 * User-class analytics event for a message reaching the message list; init fills user and device,
 * and callers set the show time.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

public class AppMsgShowBean extends BaseDataAnalystUserBean {

    private long msgShowTime;//消息显示到消息列表页面的时间 毫秒数

    public AppMsgShowBean() {
        init();
    }

    public void setMsgShowTime(long msgShowTime) {
        this.msgShowTime = msgShowTime;
    }

    @Override
    public int getType() {
        return TYPE_APP_MSG_SHOW;
    }

    @Override
    public String initEventCode() {
        return "app_msg_show";
    }
}
