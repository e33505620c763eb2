/*
 * Person entry in a publish request, identified by userIds plus an accessible level. Its setters
 * return this, so calls can be chained.
 */
package zenmeto.cn.xiaohui.cof.ben;

import java.util.Objects;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

public class RequestPersonBean extends BaseBen {

    public String getUserName() {
        return userName;
    }

    public RequestPersonBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    private String userName;

    public String getImageUrl() {
        return imageUrl;
    }

    public RequestPersonBean setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    private String imageUrl;

    public String getUserIds() {
        return userIds;
    }

    public RequestPersonBean setUserIds(String userIds) {
        this.userIds = userIds;
        return this;
    }

    private String userIds;

    public int getAccessible() {
        return accessible;
    }

    public RequestPersonBean setAccessible(int accessible) {
        this.accessible = accessible;
        return this;
    }

    private int accessible;

    /**
     * Hashes only userIds. This stays consistent with equals, because two equal beans always share
     * userIds. The same user with a different accessible value lands in the same hash bucket but
     * still counts as a different element.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userIds);
    }

    /**
     * Returns false for null or any other type. userIds may be null on both sides and still match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RequestPersonBean) {
            RequestPersonBean personBean = (RequestPersonBean) obj;
            return Objects.equals(userIds, ((RequestPersonBean) obj).getUserIds()) && Objects.equals(accessible, personBean.getAccessible());
        }

        return false;

    }
}
