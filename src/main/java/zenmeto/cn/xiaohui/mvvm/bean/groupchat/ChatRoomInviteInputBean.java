/*
 * Holds an invite request built only through the constructor: token, room name, invitees string
 * and reason. It has no setters or getters and, unlike its output bean, does not extend BasePojo.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

public class ChatRoomInviteInputBean {
    private String token;
    private String im_room_name;
    private String invitees;
    private String reason;

    public ChatRoomInviteInputBean(String token, String im_room_name, String invitees, String reason) {
        this.token = token;

        this.im_room_name = im_room_name;
        this.invitees = invitees;
        this.reason = reason;
    }
}
