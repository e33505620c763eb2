package zenmeto.cn.xiaohui.model;

import zenmeto.cn.xiaohui.im.groupchat.discuss.MemberOperation;

/** An add or remove action in a group's member grid, with its icon. */
public class OperationCell extends MemberCell {
    private MemberOperation operation;
    private int resourceId;

    public MemberOperation getOperation() {
        return operation;
    }

    public void setOperation(MemberOperation operation) {
        this.operation = operation;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
