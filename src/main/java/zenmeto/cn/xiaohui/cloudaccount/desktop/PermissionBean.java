package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * One row of the share-permission list: the text shown and the code sent to the server
 * (e.g. "USB", "CLIPBOARD"; "ALL" for the select-all row). Compared by identity.
 */
public class PermissionBean {
    private String permisson;
    private String perCode;

    public String getPermisson() {
        return permisson;
    }

    public void setPermisson(String permisson) {
        this.permisson = permisson;
    }

    public String getPerCode() {
        return perCode;
    }

    public void setPerCode(String perCode) {
        this.perCode = perCode;
    }
}
