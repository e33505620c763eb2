/*
 * Three connection states, each carrying an int code read through getStatus: NONE 0, DisConnect 1,
 * Connected 2.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

public enum LinkStatus {
    NONE(0),
    DisConnect(1),
    Connected(2);
    private int status;

    LinkStatus(int status) {
        this.status = status;
    }


    public int getStatus() {
        return status;
    }
}
