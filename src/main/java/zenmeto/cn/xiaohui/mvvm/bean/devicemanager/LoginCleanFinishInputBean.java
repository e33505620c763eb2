/*
 * Request carrying app_login_clean_ids as one string, set through its only setter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginCleanFinishInputBean extends BasePojo {
    private String app_login_clean_ids;

    public void setApp_login_clean_ids(String app_login_clean_ids) {
        this.app_login_clean_ids = app_login_clean_ids;
    }
}
