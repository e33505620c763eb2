package zenmeto.cn.xiaohui.im.groupchat.discuss;

/** The action cells of a group's member grid: add members, remove members. */
public enum MemberOperation {
    ADD,
    MIN
}
