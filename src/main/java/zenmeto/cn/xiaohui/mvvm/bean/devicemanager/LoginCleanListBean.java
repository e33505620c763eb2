/*
 * Response holding a list of login-clean records, each with ids, device name, IP, app type, status
 * and long timestamps.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginCleanListBean extends BasePojo {
    public ArrayList<LoginCleanListBeanItem> data;

    /**
     * This is a non-static inner class, so each item is tied to an enclosing LoginCleanListBean
     * instance.
     */
    public class LoginCleanListBeanItem{
        public String id;
        public String device_id;
        public String device_name;
        public String ip;
        public int app_type;
        public long updated_at;
        public long created_at;
        public int status;
    }

}
