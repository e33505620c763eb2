/*
 * A plain data holder that extends BasePojo and carries a subscribe flag and a toast text, each
 * with a getter and a setter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.smsconfig;

import zenmeto.com.xhbizlib.model.BasePojo;

public class SmsConfigSubscribeOutputBean extends BasePojo {
    /**
     * Package-private, so code in this package can read it directly; it is false until it is set.
     */
    boolean subscribe;
    String toast;

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
