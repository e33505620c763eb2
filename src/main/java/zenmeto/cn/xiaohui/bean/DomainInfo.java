/*
 * Names a domain for an InputDropsPopupWindow list, with an optional phone number and icon
 * address.
 */
package zenmeto.cn.xiaohui.bean;

import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow;

import org.jetbrains.annotations.NotNull;

public class DomainInfo implements InputDropsPopupWindow.DropBean {
    public String name;
    public String phoneNum;
    public String iconUrl;

    public DomainInfo(String name, String phoneNum) {
        this.name = name;
        this.phoneNum = phoneNum;
    }

    /**
     * Leaves phoneNum null; iconUrl is set only by assigning the field directly.
     */
    public DomainInfo(String name) {
        this.name = name;
    }

    @NotNull
    @Override
    public String getName() {
        return this.name;
    }
}
