/*
 * Receives the user name returned by a successful personAdd request.
 */
package zenmeto.cn.xiaohui.audiovideocall;

public interface PersonAddUserNameListener {
    void callback(String userName);
}
