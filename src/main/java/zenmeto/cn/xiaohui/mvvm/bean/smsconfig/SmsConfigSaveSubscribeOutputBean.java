package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The answer to saving the SMS subscription, with the text to show when it was refused.
 */
public class SmsConfigSaveSubscribeOutputBean extends BasePojo {
    String toast;

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
