/*
 * Response holding the login list; its item fields match those of the LoginCleanListBean items.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginListBean extends BasePojo {
    public ArrayList<GetLoginListBeanItem> data;


    /**
     * This is a non-static inner class, so each item belongs to an enclosing LoginListBean
     * instance.
     */
    public class GetLoginListBeanItem {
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
