package zenmeto.cn.xiaohui.model;

/**
 * One cell of a group's member grid: a member (GroupMemberCell) or an add/remove action
 * (OperationCell), both shown with a name.
 */
public class MemberCell implements java.io.Serializable {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
