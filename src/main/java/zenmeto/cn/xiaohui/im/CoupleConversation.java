/*
 * Represents a one-to-one chat entry in the conversation list, holding the friend id, mobile
 * number and xiaoHuiId alongside what the base Conversation keeps. The do-not-disturb flag is
 * looked up once through IMContactsService and cached. startChatActivity opens CoupleChatActivity,
 * filling its extras from the target address and the current chat server. Two entries are equal
 * only when the base comparison, the last message's status, the unread count and the
 * do-not-disturb flag all agree.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CoupleConversation extends Conversation {
    private String friendId;
    private String mobile;
    private String xiaoHuiId;
    /**
     * -1 means not yet looked up, 0 and 1 are the cached false and true results. Nothing in this
     * class resets it, so a later change to the contact's setting is not seen by this instance.
     */
    private int isNoDisturbMark = -1;//用于缓存免打扰状态

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setXiaoHuiId(String xiaoHuiId) {
        this.xiaoHuiId = xiaoHuiId;
    }

    public String getXiaoHuiId() {
        return xiaoHuiId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public boolean isNoDisturb() {
        // Only the first call goes to IMContactsService. It stores the answer here, so later calls
        // return without a lookup.
        if (isNoDisturbMark == 0)
            return false;
        if (1 == isNoDisturbMark) {
            return true;
        }
        String targetUserName = getTargetUserName();
        boolean isNoDisturb = IMContactsService.getInstance().getNoDisturbStateByImName(targetUserName);
        isNoDisturbMark = isNoDisturb ? 1 : 0;
        return isNoDisturb;
    }


    /**
     * Reduces the target address to a user name with StringUtils.getTargetName. That name is the
     * key for the do-not-disturb lookup.
     */
    public String getTargetUserName() {
        String targetAtDomain = getTargetAtDomain();
        String userName = StringUtils.getTargetName(targetAtDomain);
        return userName;

    }

    @Override
    public void startChatActivity(Context context) {
        String targetAtDomain = getTargetAtDomain();
        User robot = UserService.getInstance().getCurrentUser();
        // getTargetAtDomain() must not be null, or equals throws. The result picks both the title
        // extra and the isXiaohuiAssistant flag.
        boolean isRobot = targetAtDomain.equals(robot.getImRobotNameAtDomain());
        Intent intent = new Intent(context, CoupleChatActivity.class);
        intent.putExtra("friendId", getFriendId());
        intent.putExtra("username", targetAtDomain);
        if (isRobot)
            intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
        else
            intent.putExtra("conTitle", getTitle());
        intent.putExtra("conIcon", getIconUrl());
        // The companyId extra carries the current chat server id, read at launch time rather than
        // stored on the conversation.
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        intent.putExtra("isXiaohuiAssistant", isRobot);
        context.startActivity(intent);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof CoupleConversation))
            return false;
        if (super.equals(obj)) {
            CoupleConversation conversation = (CoupleConversation) obj;
            AbstractIMMessage lastMsg = conversation.getImMessage();
            // isNoDisturb() is evaluated on both objects, so comparing entries can trigger a
            // contacts lookup and fill each one's cache.
            return isStatusTheSame(getImMessage(), lastMsg)
                    && isUnReadCounntTheSame(this, conversation)
                    && isNoDisturb() == conversation.isNoDisturb();
        }
        return false;
    }

}
