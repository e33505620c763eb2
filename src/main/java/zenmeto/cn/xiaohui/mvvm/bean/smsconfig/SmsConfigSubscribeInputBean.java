package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * Asks whether the user of a chat server gets message notices by SMS.
 */
public class SmsConfigSubscribeInputBean extends BasePojo {
    private long chatserver_id;
    private String im_user_name;

    public long getChatserverId() {
        return chatserver_id;
    }

    public void setChatserverId(long chatserverId) {
        this.chatserver_id = chatserverId;
    }

    public String getImUserName() {
        return im_user_name;
    }

    public void setImUserName(String imUserName) {
        this.im_user_name = imUserName;
    }
}
