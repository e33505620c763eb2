/*
 * Holds one person node of the organisation tree. The fields are plain values filled through their
 * setters, with no checks or derived fields. getItemViewType is the only behaviour, and it lets
 * list code tell this node apart from a branch node. Unset strings and lists are null, numbers are
 * 0 and flags are false.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

import java.util.List;

/**
 * A person of the enterprise contacts (organisation tree), as listed by the enterprise contact service and shown in the contact selectors; the tree's name, checked and not-checkable state come from BranchOrganization.
 */
public class BranchUser extends BranchOrganization {
    /**
     * Fixed, like the parent's serializable form, so stored or passed instances stay readable
     * across compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    /**
     * Kept separately from userId; setting either one leaves the other unchanged.
     */
    private String friendId;
    private String nickname;
    /**
     * Stored next to nickname; nothing in this class picks between the two for display.
     */
    private String remark;
    private String avatarUrl;
    /**
     * Independent of avatarUrl: setting one never fills or clears the other.
     */
    private String avatarPath;
    private String imUserName;
    /**
     * Not derived from imUserName; callers must set both when both are needed.
     */
    private String imUserNameAtDomain;
    private String jgImUsername;
    /**
     * Two numbers kept apart, and neither is checked for format here.
     */
    private String mobilephone;
    private String telephone;
    private String email;
    private String wechat;
    private String employeeNum;
    private String position;
    private String branch;
    /**
     * The array itself is stored and returned, so changes a caller makes to it show in this bean
     * and the other way round.
     */
    private String[] branches;
    /**
     * Stored and returned as the same list object; null until set.
     */
    private List<String> tags;
    /**
     * 0 when never set; no range is enforced.
     */
    private int grade;
    private int sex;
    /**
     * false unless set.
     */
    private boolean manager;
    /**
     * These sort and search strings are stored as given; nothing here computes them from the
     * names.
     */
    private String firstLetter;
    private String initial;
    private String pinyin;
    private String nickNameLetter;
    private String nickNamePy;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserNameAtDomain() {
        return imUserNameAtDomain;
    }

    public void setImUserNameAtDomain(String imUserNameAtDomain) {
        this.imUserNameAtDomain = imUserNameAtDomain;
    }

    public String getJgImUsername() {
        return jgImUsername;
    }

    public void setJgImUsername(String jgImUsername) {
        this.jgImUsername = jgImUsername;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String[] getBranches() {
        return branches;
    }

    public void setBranches(String[] branches) {
        this.branches = branches;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }

    public String getNickNamePy() {
        return nickNamePy;
    }

    public void setNickNamePy(String nickNamePy) {
        this.nickNamePy = nickNamePy;
    }

    /**
     * Any list that switches on getItemViewType treats this node as ITEM_TYPE_USER, whatever type
     * its parent class gives.
     */
    @Override
    public int getItemViewType() {
        return EnterpriseBranchInterface.ITEM_TYPE_USER;
    }
}
