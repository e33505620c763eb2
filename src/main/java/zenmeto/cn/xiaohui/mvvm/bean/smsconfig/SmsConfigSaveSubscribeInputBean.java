package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

/**
 * Turns SMS message notices on or off for the user of a chat server, sent to the given mobile.
 */
public class SmsConfigSaveSubscribeInputBean extends SmsConfigSubscribeInputBean {
    private String mobile;
    private boolean subscribe;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
