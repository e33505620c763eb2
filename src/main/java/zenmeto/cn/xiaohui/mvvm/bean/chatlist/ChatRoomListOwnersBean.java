/*
 * Holds one room owner's IM user name, exposed only through a getter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

public class ChatRoomListOwnersBean{

    private String im_user_name;

    public String getIm_user_name() {
        return im_user_name;
    }
}
