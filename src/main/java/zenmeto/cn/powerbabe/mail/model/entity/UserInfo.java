/*
 * Holds a chat server id and an IM user name as a Serializable pair. It can be built all at once
 * with the two-argument constructor or filled in afterwards through the setters.
 */
package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String chatServerId;
    private String imUserName;

    /**
     * Leaves both fields null until the setters are called.
     */
    public UserInfo() {
    }

    public UserInfo(String chatServerId, String imUserName) {
        this.chatServerId = chatServerId;
        this.imUserName = imUserName;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public String getImUserName() {
        return imUserName;
    }
}
