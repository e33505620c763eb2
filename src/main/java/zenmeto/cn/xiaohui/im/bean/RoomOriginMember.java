/*
 * Holds one chat-room member's profile data and a selection flag, using plain getters and setters
 * with no validation. Only name, imUserName, avatar, trueName, firstLetter and checkUser have
 * accessors in this class. The other fields keep their default values unless set through other
 * means.
 */
package zenmeto.cn.xiaohui.im.bean;

import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

/**
 * 聊天室成员实体类
 */
public class RoomOriginMember {

    /**
     * Boxed Long, so userId can be null where a primitive long would default to 0.
     */
    private Long userId;//用户ID
    private String name;
    private String imUserName;
    private String avatar;      //头像（群成员）
    private int role;
    private long joinTime;  //入群时间
    private boolean admin;  //是否是管理员，
    private boolean owner;//是不是群主
    private ChatRoomEntity chatRoom;
    private String trueName;

    private String remark;     //备注（群成员）
    private String firstLetter;

    /**
     * Starts false, so a new member counts as unselected until setCheckUser(true).
     */
    private boolean checkUser; //是否选中了该用户

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getTrueName() {

        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * Stored exactly as given. Nothing here derives it from name or trueName.
     */
    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isCheckUser() {
        return checkUser;
    }

    public void setCheckUser(boolean checkUser) {
        this.checkUser = checkUser;
    }
}
