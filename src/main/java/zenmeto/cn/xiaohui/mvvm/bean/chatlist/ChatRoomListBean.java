/*
 * Holds one page of chat-room results: a flag, a has_next marker and the room items.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

public class ChatRoomListBean extends BasePojo {

    public boolean flag;
    public boolean has_next;
    public ArrayList<ChatRoomListItemBean> data;
}
