/*
 * Holds one request to join a group: its id, the applicant's name, IM user name, avatar and
 * reason, and the application time as a long. It is Serializable so it can be put into an Intent
 * or Bundle. InGroupApplyListActivity shows a list of these and parses the id as a long when it
 * opens the detail page.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import java.io.Serializable;

/**
 * @Description:群申请实体类
 */
public class InGroupApplyBean implements Serializable {

    private String id;
    private String name;
    private String imUserName;
    private String applyReason;
    private String avatar;

    private long applyTime;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImUserName() {
        return this.imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }
}
