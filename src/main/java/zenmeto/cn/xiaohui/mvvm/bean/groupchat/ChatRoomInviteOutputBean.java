/*
 * Invite response whose single public field is a toast string.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

import zenmeto.com.xhbizlib.model.BasePojo;

public class ChatRoomInviteOutputBean extends BasePojo {
    public String toast;
}
