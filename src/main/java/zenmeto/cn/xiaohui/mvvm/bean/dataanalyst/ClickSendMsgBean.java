/*
 * Records when a send is about to go out, using the time passed in and the base attributes of the
 * app-level message.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

public class ClickSendMsgBean extends BaseDataAnalystImBean {

    private long sendTime;//sdk中前置各种判断预发送完毕，将要发出消息的时间

    public ClickSendMsgBean(long sendTime) {
        init();
        this.sendTime = sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Captures the current time as sendTime, copies the message fields through initBaseAttr, then
     * saves the bean.
     */
    public static void addDataAnalystBean(AbstractIMMessage imMessage){
        ClickSendMsgBean bean = new ClickSendMsgBean(System.currentTimeMillis());
        bean.initBaseAttr(imMessage);
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public int getType() {
        return TYPE_CLICK_SEND_MSG;
    }

    @Override
    public String initEventCode() {
        return "click_send_msg";
    }
}
