/*
 * Request identifying a user by chat server id and IM user name, with one setter per field.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginListInputBean extends BasePojo {
    private long chatserver_id;
    private String im_user_name;

    public void setChatserver_id(long chatserver_id) {
        this.chatserver_id = chatserver_id;
    }

    public void setIm_user_name(String im_user_name) {
        this.im_user_name = im_user_name;
    }
}
