package zenmeto.com.xhdatabaselib.entity.im;

/**
 * Role of a chat room member: the room's owner, an administrator or an ordinary member. Stored
 * by its constant name.
 */
public enum MemberType {
    OWNERS,
    ADMINS,
    MEMBERS
}
