/*
 * Plain holder of one IM user string, reachable through its public field or accessors.
 */
package zenmeto.cn.xiaohui.im;

public class AssociatedAccountRemovedEvent {

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String imUser;
}
