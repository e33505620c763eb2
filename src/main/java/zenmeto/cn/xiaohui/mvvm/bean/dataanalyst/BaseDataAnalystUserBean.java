/*
 * Base for user-level analytics events, tagged with event class "user"; after the parent hook
 * runs, init adds the user name and device from DataAnalystService.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;

public abstract class BaseDataAnalystUserBean extends BaseDataAnalystBean {

    protected String userName;//openfire用户账号
    protected String device;//'android','ios','web

    protected BaseDataAnalystUserBean(){}

    /**
     * Writes the userName field despite the different capitalisation of the setter name.
     */
    public void setUsername(String username) {
        this.userName = username;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    protected void init() {
        super.init();
        setUsername(DataAnalystService.getUserName());
        setDevice(DataAnalystService.getDevice());
    }

    @Override
    protected String initEventClass() {
        return "user";
    }

}
