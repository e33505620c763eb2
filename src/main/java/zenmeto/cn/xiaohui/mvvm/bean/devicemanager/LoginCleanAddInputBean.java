/*
 * Holds the fields of a login-clean add request: chat server id, IM user name and an app login id.
 * Each field has its own setter and there are no getters.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginCleanAddInputBean extends BasePojo {
    private long chatserver_id;
    private String im_user_name;
    private String app_login_id;

    public void setChatserver_id(long chatserver_id) {
        this.chatserver_id = chatserver_id;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }

    public void setApp_login_id(String app_login_id) {
        this.app_login_id = app_login_id;
    }
}
