/*
 * Event payload carrying one integer state type given at construction.
 */
package zenmeto.cn.xiaohui.bean.event;

public class UpdateXiaoZhiEvent {
    public int stateType = 0;

    public UpdateXiaoZhiEvent(int stateType) {
        this.stateType = stateType;
    }
}
