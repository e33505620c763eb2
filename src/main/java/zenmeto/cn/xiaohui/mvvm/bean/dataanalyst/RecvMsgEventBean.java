/*
 * Records when a Smack message arrived locally, along with its attributes and its chat type.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

public class RecvMsgEventBean extends BaseDataAnalystImBean {

    private long recvMsgTime;//本地收到消息的时间 毫秒数
    private String chatType;

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public RecvMsgEventBean() {
        init();
    }

    public void setRecvMsgTime(long recvMsgTime) {
        this.recvMsgTime = recvMsgTime;
    }


    @Override
    public int getType() {
        return TYPE_RECV_MSG_EVENT;
    }

    @Override
    public String initEventCode() {
        return "recv_msg_event";
    }

    /**
     * recvMsgTime is taken before parsing; chatType then copies the dialogue type set by
     * initBaseAttr, which is the Smack type name such as "chat" or "groupchat", or "other" when
     * that name is blank.
     */
    public static void addDataAnalystBean(Message message){
        RecvMsgEventBean bean = new RecvMsgEventBean();
        bean.setRecvMsgTime(System.currentTimeMillis());
        bean.initBaseAttr(message);
        bean.setChatType(bean.getDialogueType());
        DataAnalystUtil.saveEvent(bean);
    }
}
