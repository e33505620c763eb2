/*
 * Records a read-receipt analytics event. Each static addDataAnalystBean overload builds an
 * instance stamped with the current time and passes it to DataAnalystUtil.saveEvent. The
 * constructor calls the inherited init() before setting its own four fields. The longer overload
 * also copies stanza ids, dialogue type and a read time into inherited fields before saving.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 * @描述 发送已读回执
 */
public class SendReadAckBean extends BaseDataAnalystImBean{

    private long sendReadAckTime;
    private int isAllRead;//是否全部读完/1:是 0:否

    private String dialogueIds;
    private String iqId;

    public SendReadAckBean(long sendReadAckTime,int isAllRead,String dialogueIds,String iqId){
        init();
        this.sendReadAckTime = sendReadAckTime;
        this.isAllRead = isAllRead;
        this.dialogueIds = dialogueIds;
        this.iqId = iqId;
    }

    public void setSendReadAckTime(long sendReadAckTime) {
        this.sendReadAckTime = sendReadAckTime;
    }

    public void setAllRead(int allRead) {
        isAllRead = allRead;
    }

    public static void addDataAnalystBean(String dialogueId,String iqId,boolean isAllRead){
        // The boolean becomes the stored int: true gives 1 and false gives 0.
        SendReadAckBean sendReadAckBean = new SendReadAckBean(System.currentTimeMillis(), isAllRead?1:0,dialogueId,iqId);
        DataAnalystUtil.saveEvent(sendReadAckBean);
    }

    public static void addDataAnalystBean(String dialogueId,String stanzaIds,String iqId,String pageReadTimeLong,String dialogueType,boolean isAllRead){
        SendReadAckBean sendReadAckBean = new SendReadAckBean(System.currentTimeMillis(), isAllRead?1:0,dialogueId,iqId);
        sendReadAckBean.setStanzaId(stanzaIds);
        sendReadAckBean.setDialogueType(dialogueType);
        // The same dialogueType string is stored twice, once as the dialogue type and once as the
        // data type.
        sendReadAckBean.setDataType(dialogueType);
        // If pageReadTimeLong is null or not a decimal long, for example "abc", parseLong throws.
        // The trace is printed, msgTime is left unset and the event is still saved.
        try {
            sendReadAckBean.setMsgTime(Long.parseLong(pageReadTimeLong));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DataAnalystUtil.saveEvent(sendReadAckBean);
    }

    @Override
    public int getType() {
        // This is the fixed type code for this bean; the sibling beans return 4 and 2.
        return 6;
    }

    @Override
    public String initEventCode() {
        return "send_read_ack";
    }

}
