/*
 * Describes one chat room in the list: its owners, muc, natural and IM room names, a subject id
 * and the room_active_at value.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

public class ChatRoomListItemBean extends BasePojo {

    public ArrayList<ChatRoomListOwnersBean> owners;
    public String muc_name;
    public String natural_name;
    public String subject_id;
    public long room_active_at;
    public String im_room_name;
}
