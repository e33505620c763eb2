/*
 * Conversation-list entry for a mail account. convert(EmailInfo) builds it from a stored email
 * record, and convert(MailConversation) refreshes its display fields from another entry. equals
 * decides whether two entries show the same content. Tapping the entry calls startChatActivity,
 * which opens the email list for emailId and mailAccount.
 */
package zenmeto.cn.xiaohui.im.bean;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;

public class MailConversation extends Conversation {

    public String emailId;
    public String mailAccount;
    public String sendFrom;
    public String content;
    public String idMark;
    public boolean authFail;

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof MailConversation){
            MailConversation conversation = (MailConversation) obj;
            Date timeThis = this.getTime();
            Date timeThat = conversation.getTime();

            // The field-by-field comparison runs only when both entries have a time. Otherwise the
            // result comes from Conversation.equals. mailAccount, idMark, authFail and the title
            // are not compared, and times are compared as millisecond values.
            if(timeThis!= null && timeThat!=null){
                return Objects.equals(this.emailId,conversation.emailId)
                        && Objects.equals(this.sendFrom,conversation.sendFrom)
                        && Objects.equals(this.content,conversation.content)
                        && this.isHasUnread() == conversation.isHasUnread()
                        && timeThis.getTime() == timeThat.getTime()
                        && this.isTop() == conversation.isTop()
                        && Objects.equals(this.getIconUrl(), conversation.getIconUrl());
            }
        }
        return super.equals(obj);
    }

    public MailConversation() {
    }

    @Override
    public void startChatActivity(Context context) {
        XHMailBizUtils.startEmailListActivity(context,emailId, mailAccount);
    }

    public void convert(EmailInfo emailInfo) {
        this.emailId = emailInfo.emailId;
        this.mailAccount = emailInfo.mailAccount;
        // idMark is derived from imUserId and chatServerId joined with +.
        this.idMark = emailInfo.imUserId + emailInfo.chatServerId;
        this.setTitle(emailInfo.mailAccount);
        this.sendFrom = emailInfo.sendFrom;
        this.content = emailInfo.contentDes;
        this.setIconUrl(emailInfo.imgUrl);
        // Date reads the stored time as milliseconds since the epoch.
        this.setTime(new Date(emailInfo.time));
        // The unread flag is the inverse of the record's read flag.
        this.setHasUnread(!emailInfo.isRead);
        this.setTop(emailInfo.isTop);
    }

    /**
     * Copies only display fields. emailId, mailAccount and authFail keep this entry's own values.
     */
    public void convert(MailConversation conversation) {
        this.idMark = conversation.idMark;
        this.setTitle(conversation.getTitle());
        this.sendFrom = conversation.sendFrom;
        this.content = conversation.content;
        this.setIconUrl(conversation.getIconUrl());
        this.setTime(conversation.getTime());
        this.setHasUnread(conversation.isHasUnread());
        this.setTop(conversation.isTop());
    }
}
