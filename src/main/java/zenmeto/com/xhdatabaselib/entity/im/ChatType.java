package zenmeto.com.xhdatabaselib.entity.im;

/**
 * Kind of a conversation: one-to-one with a user, or a group chat room. Stored by its constant
 * name.
 */
public enum ChatType {
    user,
    group
}
