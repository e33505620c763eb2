package zenmeto.cn.xiaohui.im.accountassociation;

import android.text.TextUtils;

import java.util.Date;

import zenmeto.cn.xiaohui.im.Conversation;

/**
 * A row of the conversation list that stands for an associated account: its name, logo, unread
 * count and last activity come from the account (LatestAssociatedAccountConversation.getCacheList).
 */
public class AssociatedAccountConversation extends Conversation {

    private AssociatedUserPo user;

    public AssociatedUserPo getUser() {
        return user;
    }

    public void setUser(AssociatedUserPo user) {
        this.user = user;
        if (user != null) {
            setTitle(TextUtils.isEmpty(user.getCompanyName()) ? user.getTrueName() : user.getCompanyName());
            setIconUrl(TextUtils.isEmpty(user.getCompanyLogo()) ? user.getAvatarURL() : user.getCompanyLogo());
            setTime(user.getUpdateTime() == null ? new Date() : user.getUpdateTime());
            setUnReadNum(user.getUnReadMsgCount());
            setHasUnread(user.isHasMsg() || user.getUnReadMsgCount() > 0);
            setTop(user.isTop());
        }
    }
}
