package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * Answer of the login-clean check: the accounts whose local messages and files this device must
 * wipe, and the ids of those clean requests to acknowledge afterwards.
 */
public class LoginCleanCheckBean extends BasePojo {
    public ArrayList<LoginCleanCheckBeanItem> data;
    public String app_login_clean_ids;

    public static class LoginCleanCheckBeanItem {
        public String im_user_name;
        public String chatserver_id;
    }
}
