/*
 * Plain holder for a friend's room id, room name and IM user name, plus a flag marking the current
 * user's own entry.
 */
package zenmeto.cn.xiaohui.user.model;

public class FriendInfo {
    /**
     * Primitive long, so an unset room id reads as 0; fields are package-private and reachable
     * without accessors from this package.
     */
    long imRoomId;
    String imRoomName;
    String imUserName;
    boolean mySelf;

    public boolean isMySelf() {
        return mySelf;
    }

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public long getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getImRoomName() {
        return imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }
}
