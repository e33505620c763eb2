/*
 * Plain data holder for one contact search result, handled through the search model interface. It
 * has only getter and setter pairs and no logic: nothing is validated, trimmed or derived. Each
 * getter returns exactly what was last set, which is null for the strings and 0 for the time until
 * a setter is called.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface;

public class ContactSearchResultBean implements SearchModelInterface {
    private String mobile;
    private String username;
    private String conTitle;
    private String friendId;
    private String avarUrl;
    private String imAtDomain;
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long lastMsgTime;
    private String imUserName;
    private String position;
    /**
     * Stored exactly as given; no getter fills it from the nickname or from any other field.
     */
    private String nicknamePy;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getConTitle() {
        return conTitle;
    }

    public void setConTitle(String conTitle) {
        this.conTitle = conTitle;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getAvarUrl() {
        return avarUrl;
    }

    public void setAvarUrl(String avarUrl) {
        this.avarUrl = avarUrl;
    }

    public String getImAtDomain() {
        return imAtDomain;
    }

    public void setImAtDomain(String imAtDomain) {
        this.imAtDomain = imAtDomain;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNicknamePy() {
        return nicknamePy;
    }

    public void setNicknamePy(String nicknamePy) {
        this.nicknamePy = nicknamePy;
    }
}
