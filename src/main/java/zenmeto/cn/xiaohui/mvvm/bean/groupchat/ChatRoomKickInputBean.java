/*
 * Holds a kick request built only through the constructor: token, room name and kickees string,
 * with no setters or getters.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

public class ChatRoomKickInputBean {
    private String token;
    private String im_room_name;
    private String kickees;

    public ChatRoomKickInputBean(String token, String im_room_name, String kickees) {
        this.token = token;

        this.im_room_name = im_room_name;
        this.kickees = kickees;
    }
}
