/*
 * Records when a message finished being stored, with its attributes taken from the stored
 * ChatHistory.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

public class MsgStoreBean extends BaseDataAnalystImBean {

    private long finishStoreTime;//入库完毕时间 毫秒数
    private String chatType;

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public MsgStoreBean() {
        init();
    }

    public void setFinishStoreTime(long finishStoreTime) {
        this.finishStoreTime = finishStoreTime;
    }


    @Override
    public int getType() {
        return TYPE_MSG_STORE_EVENT;
    }

    @Override
    public String initEventCode() {
        return "app_msg_store";
    }

    /**
     * chatType is copied from the dialogue type, so this copy must run after initBaseAttr, which
     * sets "chat" or "groupchat"; run before it, the copy would be null.
     */
    public static void addDataAnalystBean(ChatHistory chatHistory){
        MsgStoreBean bean = new MsgStoreBean();
        bean.setFinishStoreTime(System.currentTimeMillis());
        bean.initBaseAttr(chatHistory);
        bean.setChatType(bean.getDialogueType());
        DataAnalystUtil.saveEvent(bean);
    }
}
