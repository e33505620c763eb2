/*
 * Records an analytics event for an outgoing Smack Message. The send time is taken first, then
 * initBaseAttr fills the inherited attributes from the message. Messages whose dialogue type is
 * headline or iq are dropped before saveEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

/**
 * @描述 xmpp发送消息
 */
public class XmppSendMsgBean extends BaseDataAnalystImBean{

    private long xmppSendTime;

    public XmppSendMsgBean(long xmppSendTime){
        // Here the field is assigned before init() runs, the reverse of the order in the other
        // beans.
        this.xmppSendTime = xmppSendTime;
        init();
    }

    public void setXmppSendTime(long xmppSendTime) {
        this.xmppSendTime = xmppSendTime;
    }

    public static void addDataAnalystBean(Message message){
           XmppSendMsgBean xmppSendMsgBean = new XmppSendMsgBean(System.currentTimeMillis());
           xmppSendMsgBean.initBaseAttr(message);
           // "headline" is matched case-sensitively but "iq" ignores case. So "IQ" is skipped,
           // while "Headline" is saved.
           if("headline".equals(xmppSendMsgBean.getDialogueType())||"iq".equalsIgnoreCase(xmppSendMsgBean.getDialogueType())){
                  return;    //headline 和 iq 不记录
           }
           DataAnalystUtil.saveEvent(xmppSendMsgBean);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String initEventCode() {
        return "xmpp_send_msg";
    }

}
