/*
 * Wraps a single target string, set through the constructor or setter and returned unchanged by
 * the getter.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class GroupChatUserInfo {

    private String target;

    public GroupChatUserInfo(String target) {
        this.target = target;
    }

    public GroupChatUserInfo() {
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

}
