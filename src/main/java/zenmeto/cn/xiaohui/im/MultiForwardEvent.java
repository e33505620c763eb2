/*
 * Plain mutable carrier of a fromClass string and an update flag, with getters and setters and no
 * other logic.
 */
package zenmeto.cn.xiaohui.im;

public class MultiForwardEvent {
    private String fromClass;

    private boolean update;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getFromClass() {
        return fromClass;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }
}
