/*
 * A plain Serializable holder with getters and setters only and no checks on its values. Because
 * it is Serializable, instances can travel in intent extras or bundles between the picker screens.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import java.io.Serializable;

/**
 * One person in the member and friend pickers: avatar, names, IM name and whether it may be picked.
 */
public class ComMemberListItem implements Serializable {
    /**
     * A fixed id stops Java serialization from deriving the id from the class shape. Items
     * serialized before a field is added can then still be read.
     */
    private static final long serialVersionUID = 1L;
    private String friendId;
    private String nickName;
    private String nickNameLetter;
    private String firstLetter;
    private String head;
    private String imNameStr;
    private String userAtDomain;
    private String mobilePhone;
    /**
     * The flag is false until set, so an item built without setCanSelected(true) reads as not
     * selectable.
     */
    private boolean canSelected;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getImNameStr() {
        return imNameStr;
    }

    public void setImNameStr(String imNameStr) {
        this.imNameStr = imNameStr;
    }

    public String getUserAtDomain() {
        return userAtDomain;
    }

    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }
}
