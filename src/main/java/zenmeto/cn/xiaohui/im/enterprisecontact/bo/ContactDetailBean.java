/*
 * Flattens a BranchUser into a serializable detail record through the from factory, and otherwise
 * only holds values through getters and setters.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

import java.io.Serializable;

public class ContactDetailBean implements Serializable {
    private String avatarUrl;
    private String imUserName;
    private String deptName;
    private String nickname;
    private String branch;
    private String avatarPath;
    private String remark;


    /**
     * Copies the fields one for one, with two exceptions: deptName takes the user's name, and
     * nickname falls back to that name.
     */
    public static ContactDetailBean from(BranchUser user) {
        ContactDetailBean bean = new ContactDetailBean();
        bean.setBranch(user.getBranch());
        bean.setImUserName(user.getImUserName());
        bean.setAvatarUrl(user.getAvatarUrl());
        bean.setAvatarPath(user.getAvatarPath());
        bean.setDeptName(user.getName());
        // The fallback covers only null, so an empty nickname is kept. For example, nickname null
        // with name "Li" gives "Li", while nickname "" stays "".
        String nickname = user.getNickname() == null ? user.getName() : user.getNickname();
        bean.setNickname(nickname);
        bean.setRemark(user.getRemark());

        return bean;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getImUserName() {
        return imUserName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBranch() {
        return branch;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
