/*
 * Holds one row of the new-friend list: either a person parsed from the server's JSON by
 * NewFriendService, or a heading row when dummyTitle is set, in which case only the name is shown
 * as the title text. The status constants are the server's relationship codes. NewFriendAdapter
 * switches on their int values 1 to 7 to pick the status text and buttons, and NewFriendService
 * keeps only status 3 when it filters invitations that still need an answer.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

public class NewFriend {

    /**
     * Codes 2 and 6 map to the same "has invited" text in the adapter. Code 7 is the only one
     * treated as already friends, and code 3 is the only one that shows the agree and reject
     * buttons.
     */
    public static final Long STATUS_CAN_INVITE = 1L;
    public static final Long STATUS_HAS_INVITE = 2L;
    public static final Long STATUS_BE_INVITED = 3L;
    public static final Long STATUS_HAS_REJECTED = 4L;
    public static final Long STATUS_BE_REJECTED = 5L;
    public static final Long STATUS_HAS_INVITE_ALT = 6L;
    public static final Long STATUS_BE_FRIENDS = 7L;

    private String id;
    private String name;
    private String nickName;
    private String avatar;
    private String jgImUname;
    /**
     * Boxed, so an unset value stays null and the adapter then skips status binding. Parsed rows
     * default to 0, which matches none of the constants.
     */
    private Long status;
    /**
     * When true, the adapter hides the friend block and draws the name as a section title.
     */
    private boolean dummyTitle;
    private boolean appNew;
    private String appVersion;
    private boolean host;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJgImUname(String jgImUname) {
        this.jgImUname = jgImUname;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJgImUname() {
        return jgImUname;
    }

    public Long getStatus() {
        return status;
    }

    /**
     * The accessor names use the underscored form of the JSON keys app_new and app_version, while
     * the fields use camel case.
     */
    public boolean isApp_new() {
        return appNew;
    }

    public void setApp_new(boolean app_new) {
        this.appNew = app_new;
    }

    public String getApp_version() {
        return appVersion;
    }

    public void setApp_version(String app_version) {
        this.appVersion = app_version;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isDummyTitle() {
        return dummyTitle;
    }

    public void setDummyTitle(boolean dummyTitle) {
        this.dummyTitle = dummyTitle;
    }
}
