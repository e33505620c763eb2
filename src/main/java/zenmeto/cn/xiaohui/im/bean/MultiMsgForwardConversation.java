/*
 * Conversation-list entry for multi-message forwards. It is filled either from a stored
 * MultiMsgForwardInfo or from another entry of the same kind. equals compares the four forward
 * text fields, and startChatActivity opens MultiMsgForwardActivity. Both convert methods set
 * hasUnread to false, so these entries never show as unread.
 */
package zenmeto.cn.xiaohui.im.bean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardActivity;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;

public class MultiMsgForwardConversation extends Conversation {

    /**
     * Both the short and the full content are taken from the info object's getters, not built
     * here.
     */
    public String shortContent;

    public String contentStr;

    public String toImUserNames;

    public String toRoomIds;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MultiMsgForwardConversation) {
            MultiMsgForwardConversation conversation = (MultiMsgForwardConversation) obj;
            Date timeThis = this.getTime();
            Date timeThat = conversation.getTime();

            // Both times must be non-null to reach this comparison, although time itself is not
            // compared. Title, icon and top state are also ignored. Objects.equals treats two
            // nulls as equal, so two entries with all four fields null compare equal.
            if (timeThis != null && timeThat != null) {
                return
                        Objects.equals(this.shortContent, conversation.getShortContent()) &&
                                Objects.equals(this.contentStr, conversation.getContentStr()) &&
                                Objects.equals(this.toImUserNames, conversation.getToImUserNames()) &&
                                Objects.equals(this.toRoomIds, conversation.getToRoomIds());
            }
        }
        return super.equals(obj);
    }

    public MultiMsgForwardConversation() {
    }

    @Override
    public void startChatActivity(Context context) {
        // The intent carries no extras, so the opened screen learns nothing about which entry was
        // tapped from it.
        Intent intent = new Intent(context, MultiMsgForwardActivity.class);
        context.startActivity(intent);
    }

    public void convert(MultiMsgForwardInfo multiMsgForwardInfo) {
        this.setTitle(multiMsgForwardInfo.title);
        this.setIconUrl(multiMsgForwardInfo.iconUrl);
        // createTime is read as milliseconds since the epoch.
        this.setTime(new Date(multiMsgForwardInfo.createTime));
        this.setHasUnread(false);
        this.setTop(multiMsgForwardInfo.isTop);
        this.contentStr = multiMsgForwardInfo.getContent();
        this.shortContent = multiMsgForwardInfo.getShortContent();
        this.toRoomIds = multiMsgForwardInfo.getToRoomIds();
        this.toImUserNames = multiMsgForwardInfo.getToImUserNames();
    }

    /**
     * Copies every display and content field from the other entry, with unread forced to false as
     * in the info-based convert.
     */
    public void convert(MultiMsgForwardConversation conversation) {
        this.setTitle(conversation.getTitle());
        this.setIconUrl(conversation.getIconUrl());
        this.setTime(conversation.getTime());
        this.setHasUnread(false);
        this.setTop(conversation.isTop());
        this.contentStr = conversation.getContentStr();
        this.shortContent = conversation.getShortContent();
        this.toRoomIds = conversation.getToRoomIds();
        this.toImUserNames = conversation.getToImUserNames();
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getToImUserNames() {
        return toImUserNames;
    }

    public void setToImUserNames(String toImUserNames) {
        this.toImUserNames = toImUserNames;
    }

    public String getToRoomIds() {
        return toRoomIds;
    }

    public void setToRoomIds(String toRoomIds) {
        this.toRoomIds = toRoomIds;
    }
}
