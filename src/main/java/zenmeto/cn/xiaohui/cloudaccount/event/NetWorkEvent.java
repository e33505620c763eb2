/*
 * Event object holding a connectivity state as an int: TYPE_DISCONNECTED (0) or TYPE_CONNECTED
 * (1); the setter lets it change.
 */
package zenmeto.cn.xiaohui.cloudaccount.event;

public class NetWorkEvent {
    public static final int TYPE_DISCONNECTED =0;
    public static final int TYPE_CONNECTED=1;
    private int type;
    public NetWorkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
