package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.R;

/** The action cells of a group's member grid: add members, remove members, each with its icon. */
public enum MemberOperation {
    ADD(R.drawable.icon_add_member),
    MIN(R.drawable.icon_delete_member);

    private final int operationResId;

    MemberOperation(int operationResId) {
        this.operationResId = operationResId;
    }

    public int getOperationResId() {
        return operationResId;
    }
}
