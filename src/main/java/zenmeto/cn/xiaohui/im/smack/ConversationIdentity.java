/*
 * Value key for a conversation, made of user name, bare JID and target. It fits hash maps and sets
 * because equals and hashCode use exactly these three fields.
 */
package zenmeto.cn.xiaohui.im.smack;

/**
 * Key for conversation management
 */
public class ConversationIdentity {

    /**
     * No setters exist, so a key's hash stays fixed while the key sits in a map.
     */
    private String userName;
    private String userAtDomain; // jid without resource
    private String target;

    public ConversationIdentity(String userName, String userAtDomain, String target) {
        this.userName = userName;
        this.userAtDomain = userAtDomain;
        this.target = target;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAtDomain() {
        return userAtDomain;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConversationIdentity that = (ConversationIdentity) o;

        // Each field is compared null-safely: two nulls match, but null against a value does not.
        // Strings compare case-sensitively.
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        if (userAtDomain != null ? !userAtDomain.equals(that.userAtDomain) : that.userAtDomain != null) return false;
        return target != null ? target.equals(that.target) : that.target == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals using the multiplier 31, with null counting as
        // 0, so equal keys hash alike. All three null gives 0.
        int result = userName != null ? userName.hashCode() : 0;
        result = 31 * result + (userAtDomain != null ? userAtDomain.hashCode() : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConversationIdentity{" +
                "userName='" + userName + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                ", target='" + target + '\'' +
                '}';
    }
}
