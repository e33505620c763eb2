/*
 * Request for login-clean records, filtered by chat server id, IM user name and a statuses string.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginCleanListInputBean extends BasePojo {
    private static final int PAGEPER = 5;
    private long chatserver_id;
    private String im_user_name;
    private String statuses;
    /**
     * page_size starts at PAGEPER, which is 5, and has no setter, so every instance carries 5.
     */
    private int page_size = PAGEPER;

    public void setChatserverId(long chatserverId) {
        this.chatserver_id = chatserverId;
    }

    public void setImUserName(String imUserName) {
        this.im_user_name = imUserName;
    }

    public void setStatuses(String statuses) {
        this.statuses = statuses;
    }
}
