package zenmeto.cn.xiaohui.im.smack;

/**
 * Login state of a SmackClient: INIT before the first login, LOGINING while one runs,
 * AUTHENTICATED once logged in, LOST_CONNECTION after the connection dropped, CLOSE_BY_USER after
 * a deliberate logout (no reconnect then).
 */
public enum SmackLoginStatus {
    INIT,
    LOGINING,
    AUTHENTICATED,
    LOST_CONNECTION,
    CLOSE_BY_USER
}
