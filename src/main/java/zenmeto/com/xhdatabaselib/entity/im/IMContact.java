/*
 * Describes one contact or friend-request row seen from the local account: who owns the row, the
 * friend's id, display names, avatar, contact details, status and flags, and the group room the
 * contact belongs to. Objects are filled through the no-argument constructor plus setters, or
 * through the constructor that takes every field in declaration order. The one method that
 * computes anything is getXmppDomain, which takes the domain part out of imUnameAtDomain and falls
 * back to a default the caller gives. It implements Serializable with a fixed serialVersionUID, so
 * instances can travel as serialized objects.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;

public class IMContact implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null until the row is assigned an id.
	 */
	private Long id;
	/**
	 * 请求添加好友的人，如此记录就是被请求人的记录，如张三添加了李四，那么此行是张三的记录，friendId是李四的id
	 */
	private String myUserAtDomain;
	/**
	 * 请求添加的好友或者拒绝添加的好友，如果myUserAtDomain是张三，
	 * 那么friendId是李四，反之如果myUserAtDomain是李四,friendId是张三
	 */
	private String friendId;
	/**
	 * 备注名称
	 */
	private String nickName;
	/**
	 * 好友名字
	 */
	private String name;
	/**
	 * 好友头像地址
	 */
	private String avatar;

	/**
	 * Account name in user@domain form; getXmppDomain splits it at the first '@'.
	 */
	private String imUnameAtDomain;
    private String jgImUname;//极光账号id

	private String mobile;
	private String email;
	private String wechat;
	private String userGrade;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 描述
	 */
	private String remark;
	/**
	 * 是否是新申请
	 */
	private boolean appNew;
	/**
	 * 申请版本
	 */
	private String appVersion;
    /**
    * 是否被从Roster中移除
    */
    private boolean removed;

    /**
     * Boxed, so null means no room is linked; the room's name is kept next to it as plain text.
     */
    private Long imRoomId;
    private String imRoomName;
    private String imUserName;
    private  String position;
    private String nicknamePy;

    public IMContact() {
    }

    /**
     * Arguments follow field declaration order, from id through nicknamePy, twenty-two in all.
     */
    public IMContact(Long id, String myUserAtDomain, String friendId, String nickName, String name, String avatar, String imUnameAtDomain, String jgImUname, String mobile, String email, String wechat, String userGrade, int status, String remark, boolean appNew, String appVersion, boolean removed, Long imRoomId, String imRoomName, String imUserName, String position, String nicknamePy) {
        this.id = id;
        this.myUserAtDomain = myUserAtDomain;
        this.friendId = friendId;
        this.nickName = nickName;
        this.name = name;
        this.avatar = avatar;
        this.imUnameAtDomain = imUnameAtDomain;
        this.jgImUname = jgImUname;
        this.mobile = mobile;
        this.email = email;
        this.wechat = wechat;
        this.userGrade = userGrade;
        this.status = status;
        this.remark = remark;
        this.appNew = appNew;
        this.appVersion = appVersion;
        this.removed = removed;
        this.imRoomId = imRoomId;
        this.imRoomName = imRoomName;
        this.imUserName = imUserName;
        this.position = position;
        this.nicknamePy = nicknamePy;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyUserAtDomain() {
        return this.myUserAtDomain;
    }

    public void setMyUserAtDomain(String myUserAtDomain) {
        this.myUserAtDomain = myUserAtDomain;
    }

    public String getFriendId() {
        return this.friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImUnameAtDomain() {
        return this.imUnameAtDomain;
    }

    public void setImUnameAtDomain(String imUnameAtDomain) {
        this.imUnameAtDomain = imUnameAtDomain;
    }

    /**
     * Returns the text after the first '@' of imUnameAtDomain, or defaultDomain when that field is
     * null or has no '@'. For "user@host" the result is "host". For "a@b@c" it is "b@c", because
     * indexOf finds the first '@'. For "user@" it is the empty string, not the default.
     */
    public String getXmppDomain(String defaultDomain){
        // The null test must come first, since calling contains on a null field would throw
        // NullPointerException.
        if (imUnameAtDomain!=null&&imUnameAtDomain.contains("@")) {
            return imUnameAtDomain.substring(imUnameAtDomain.indexOf("@") + 1);
        }
        return defaultDomain;
    }

    public String getJgImUname() {
        return this.jgImUname;
    }

    public void setJgImUname(String jgImUname) {
        this.jgImUname = jgImUname;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechat() {
        return this.wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getUserGrade() {
        return this.userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boolean getters here use the get prefix (getAppNew, getRemoved) rather than is, and pair
     * with setters of the same stem.
     */
    public boolean getAppNew() {
        return this.appNew;
    }

    public void setAppNew(boolean appNew) {
        this.appNew = appNew;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean getRemoved() {
        return this.removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }


    public String getImRoomName() {
        return this.imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    public String getImUserName() {
        return this.imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public void setImRoomId(Long imRoomId){
        this.imRoomId=imRoomId;
    }
    public Long getImRoomId(){
        return imRoomId;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNicknamePy() {
        return this.nicknamePy;
    }

    public void setNicknamePy(String nicknamePy) {
        this.nicknamePy = nicknamePy;
    }
}
