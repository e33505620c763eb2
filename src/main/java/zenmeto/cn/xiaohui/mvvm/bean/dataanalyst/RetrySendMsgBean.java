/*
 * Records whether an app-level message is a new send or a retry, plus the retry type, together
 * with the message's base attributes.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

public class RetrySendMsgBean extends BaseDataAnalystImBean {

    private int isRetry;//此消息是新消息还是重新发送的 0:新消息 1:重新发送
    private int retryType;//重新发送的类型

    public RetrySendMsgBean(int isRetry, int retryType) {
        init();
        this.isRetry = isRetry;
        this.retryType = retryType;
    }

    public void setIsRetry(int isRetry) {
        this.isRetry = isRetry;
    }

    public void setRetryType(int retryType) {
        this.retryType = retryType;
    }

    /**
     * This factory always records isRetry 0 and retryType 0, which the field comments describe as
     * a new message; any other values must be passed to the constructor or set through the
     * setters.
     */
    public static void addDataAnalystBean(AbstractIMMessage abstractIMMessage){
        int isRetry = 0;
        int retryType = 0;
        RetrySendMsgBean bean = new RetrySendMsgBean(isRetry,retryType);
        bean.initBaseAttr(abstractIMMessage);
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public int getType() {
        return TYPE_RETRY_SEND_MSG;
    }

    @Override
    public String initEventCode() {
        return "retry_send_msg";
    }
}
