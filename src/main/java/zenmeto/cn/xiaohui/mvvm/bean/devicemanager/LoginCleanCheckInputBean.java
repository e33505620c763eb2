/*
 * Request holding a device id, with app_type fixed at 3 and not settable.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

public class LoginCleanCheckInputBean extends BasePojo {
    private String device_id;
    private final int app_type = 3;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }



}
