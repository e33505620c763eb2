/*
 * Records an analytics event for a sent receipt. addDataAnalystBean stamps the current time,
 * stores the given stanza id string and passes the bean to DataAnalystUtil.saveEvent. getType and
 * initEventCode supply this bean's fixed type and event code.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * @描述 发送回执
 */
public class SendRecvAckBean extends BaseDataAnalystImBean{

    private String sendAckStanzaIds;
    private long sendAckTime;

    public SendRecvAckBean(String sendAckStanzaIds,long  sendAckTime){
        // init() runs first, so the fields assigned afterwards are not touched by it.
        init();
        this.sendAckStanzaIds = sendAckStanzaIds;
        this.sendAckTime = sendAckTime;
    }

    public void setSendAckStanzaId(String sendAckStanzaIds) {
        this.sendAckStanzaIds = sendAckStanzaIds;
    }

    public void setSendAckTime(long sendAckTime) {
        this.sendAckTime = sendAckTime;
    }

    public static void addDataAnalystBean(String sendAckStanzaId){
        SendRecvAckBean sendRecvAckBean = new SendRecvAckBean(sendAckStanzaId, System.currentTimeMillis());
        DataAnalystUtil.saveEvent(sendRecvAckBean);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String initEventCode() {
        return  "send_recv_ack";
    }
}
