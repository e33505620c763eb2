/*
 * Records a failed send of a Smack message, with its reason and the time of failure.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

public class FailSendMsgBean extends BaseDataAnalystImBean {

    private long failTime;//发送失败时间 毫秒数
    private String failReason;//失败原因

    public FailSendMsgBean(String failReason,long failTime) {
        init();
        this.failReason = failReason;
        this.failTime = failTime;
    }

    /**
     * The failure time is taken when this runs; stanza id, dialogue fields, data type and message
     * time come from the message's own attributes.
     */
    public static void addDataAnalystBean(Message msg, String failReason){
        FailSendMsgBean bean = new FailSendMsgBean(failReason,System.currentTimeMillis());
        bean.initBaseAttr(msg);
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public int getType() {
        return TYPE_FAIL_SEND_MSG;
    }

    @Override
    public String initEventCode() {
        return "fail_send_msg";
    }
}
