/*
 * Records receipt of a send acknowledgement for a Smack message, with the time, a group flag and
 * the acknowledged stanza id.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

public class RecvSendAckBean extends BaseDataAnalystImBean {

    private String ackStanzaId;//回执消息的StanzaId 默认为被回执的消息Id，群聊时用此消息的stanzaId作为ackStanzaId
    private long recvSendAckTime;//收到发送回执的时间 毫秒数
    private int recvSendAckType;//群聊为1，其他为0

    public RecvSendAckBean(long recvSendAckTime, int recvSendAckType) {
        init();
        this.recvSendAckTime = recvSendAckTime;
        this.recvSendAckType = recvSendAckType;
    }

    public void setRecvSendAckTime(long recvSendAckTime) {
        this.recvSendAckTime = recvSendAckTime;
    }

    public void setRecvSendAckType(int recvSendAckType) {
        this.recvSendAckType = recvSendAckType;
    }

    /**
     * A groupchat message gives type 1 and uses its own stanza id as ackStanzaId; any other type
     * gives 0 and keeps the id passed in. E.g. a groupchat stanza "s9" yields ackStanzaId "s9",
     * while a chat message passed with "m3" yields "m3".
     */
    public static void addDataAnalystBean(Message msg, String ackStanzaId){
        int recvSendAckType = msg.getType().equals(Message.Type.groupchat)?1:0;
        RecvSendAckBean bean = new RecvSendAckBean(System.currentTimeMillis(),recvSendAckType);
        bean.initBaseAttr(msg);
        if(msg.getType().equals(Message.Type.groupchat)){
            bean.ackStanzaId = msg.getStanzaId();
        }else{
            bean.ackStanzaId = ackStanzaId;
        }
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public int getType() {
        return TYPE_RECV_SEND_ACK;
    }

    @Override
    public String initEventCode() {
        return "recv_send_ack";
    }
}
