/*
 * Holds one user row from the friend search response. SearchFriendService.parseUserList fills it,
 * and the search list adapter and the introduction screen read it. The parser shown sets only
 * name, avatar, status, nickName and jgImUname; id, mobile and email keep their defaults unless
 * other code sets them.
 */
package zenmeto.cn.xiaohui.im.contacts.search;

public class UserInfo {

    /**
     name	string	用户名
     avatar	string	头像
     status	int	关系状态, 7: 已是好友
     nick_name	string	用户姓名
     jg_im_uname	string	im 用户 jg id
     */
    private String name;
    private String avatar;
    /**
     * Boxed, so it is null until set. UserInfoListItemAdapter unboxes it when comparing with 7,
     * which is safe for parsed rows because parseUserList always sets it through optInt, 0 when
     * the key is absent.
     */
    private Integer status;
    private String nickName;
    private String jgImUname;
    private int id;
    private String mobile;
    private String email;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getJgImUname() {
        return jgImUname;
    }

    public void setJgImUname(String jgImUname) {
        this.jgImUname = jgImUname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Mobile and email are not part of this text, which is what the adapter and the introduction
     * screen write to their logs.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                ", nickName='" + nickName + '\'' +
                ", jgImUname='" + jgImUname + '\'' +
                ", id=" + id +
                '}';
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
