/*
 * Plain data holder for a choosable item, with an id, name, shared flag, source id, type and
 * remark, exposed through getters and setters with no logic.
 */
package zenmeto.cn.xiaohui.im;

/**
 * Unset fields keep Java defaults: null for id, name and remark, false for beingShared, and 0 for
 * srcId and type. Setters store values as given, without checks.
 */
public class ChooseItem {
    private String id;
    private String name;
    private boolean beingShared;
    private int srcId;
    private int type;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBeingShared() {
        return beingShared;
    }

    public void setBeingShared(boolean beingShared) {
        this.beingShared = beingShared;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
