/*
 * Serializable model of one entry in a conversation list: the target address, the latest message,
 * an unread flag and count, a draft stored as JSON, a pinned flag, a title, a time and an icon.
 * Several getters derive their values. The company id falls back to the latest message, the
 * content comes from that message, getDraftContent extracts the visible text from the draft JSON,
 * and the time is formatted for display. In this class startChatActivity does nothing and
 * isNoDisturb returns false. equals and the two protected helpers compare conversations field by
 * field.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.json.JSONException;
import org.json.JSONObject;

public class Conversation implements Serializable {

    /**
     * Kept separately from unReadNum, and nothing here keeps the flag and the count consistent;
     * the row badge checks the flag first.
     */
    private boolean hasUnread=false;
    private long unReadNum;
    private String targetAtDomain;

    @Nullable
    private AbstractIMMessage imMessage;

    private ChatType chatType;

    private IMMessageDirect direct;

    private String targetNickName;

    private String draft;

    private boolean top;

    private String title;
    private String companyId;

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    @Nullable
    public String getTargetNickName() {
        return targetNickName;
    }

    public void setDirect(IMMessageDirect direct) {
        this.direct = direct;
    }

    @Nullable
    public IMMessageDirect getDirect() {
        return direct;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * An explicitly set company id wins, then the latest message's company id; otherwise the
     * result is null.
     */
    public String getCompanyId() {
        if (companyId != null) {
            return companyId;
        }
        if (imMessage != null) {
            return imMessage.getCompanyId();
        }
        return null;
    }

    @Nullable
    public Date getTime() {
        return time;
    }

    public String getTimeString() {
        return TimeFormatUtil.formatDayTimeHumanly(getTime(), true);
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Null until set; equals and the time comparator both read a null time as 0.
     */
    private Date time;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    private String iconUrl;

    private int iconResId;

    public boolean isHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    public String getTargetImUserName(){
        return StringUtils.getTargetName(targetAtDomain);
    }

    @Nullable
    public AbstractIMMessageContent getContent() {
        return imMessage != null ? imMessage.getContent() : null;
    }

    public @Nullable AbstractIMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(@Nullable AbstractIMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }


    public String getDraft() {
        return draft;
    }

    /**
     * The draft is stored as JSON, and only its "draft" key is shown, so {"draft":"hi"} gives
     * "hi". An empty or null draft, JSON without that key, or text that fails to parse (which is
     * logged) all give "".
     */
    public String getDraftContent() {
        String restr = "";
        // 返回用户可以看见的草稿内容
        if (TextUtils.isEmpty(getDraft())) {
            restr = "";
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(getDraft());
                if (jsonObject.has("draft")) {
                    restr = jsonObject.optString("draft");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(Conversation.class.getSimpleName(), e.getMessage());
            }
        }
        return restr;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * A null direct yields false, because equals is called on the constant.
     */
    public boolean isReceive() {
        return IMMessageDirect.receive.equals(getDirect());
    }

    /**
     * Does nothing here; a subclass must override it for a row click to open a chat.
     */
    public void startChatActivity(Context context) {
    }

    /**
     * 比较两条消息的状态是否相同,两者都为null时视为相同
     */
    protected boolean isStatusTheSame(@Nullable AbstractIMMessage newMessage, @Nullable AbstractIMMessage oldMessage) {
        // Two nulls count as the same; exactly one null counts as different.
        if (newMessage == null || oldMessage == null) {
            return (newMessage == null && oldMessage == null);
        }
        return Objects.equals(newMessage.getStatus(), oldMessage.getStatus());
    }

    //比较两个会话的未读消息数是否相同
    protected boolean isUnReadCounntTheSame(Conversation con, Conversation conversation) {
        // Neither argument may be null.
        return conversation.getUnReadNum() == con.getUnReadNum();
    }
    @Override
    public boolean equals(@Nullable Object obj) {
        // Also false for null, since instanceof fails for it.
        boolean isTheSameConversation = obj instanceof Conversation;
        if (!isTheSameConversation) {
            return false;
        }
        Conversation other = (Conversation) obj;
        Date t1 = this.getTime();
        Date t2 = other.getTime();
        // A missing time counts as 0, so two conversations without times can still be equal.
        long ts1 = t1 != null ? t1.getTime() : 0;
        long ts2 = t2 != null ? t2.getTime() : 0;

        String targetAtDomain1 = this.getTargetAtDomain();
        String atDomain = other.getTargetAtDomain();

        // Class names must match too, so different Conversation subclasses with the same target
        // are never equal.
        boolean base = Objects.equals(this.chatType, other.getChatType())
                && Objects.equals(targetAtDomain1, atDomain)
                && Objects.equals(this.getClass().getName(), other.getClass().getName())
                && Objects.equals(this.getTitle(), other.title)
                && ts1 == ts2;

        // The draft is compared only when this side has one; when this draft is null, the other
        // conversation's draft is not checked.
        if (draft != null) {
            return draft.equals(other.getDraft()) && base;
        }
        return base;
    }

    //是否开启消息免打扰,默认不开启
    public boolean isNoDisturb() {
        return false;
    }


    @Override
    public String toString() {
        return "Conversation{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconResId=" + iconResId +
                ", hasUnread=" + hasUnread +
                ", unReadNum=" + unReadNum +
                ", targetAtDomain='" + targetAtDomain + '\'' +
                ", imMessage=" + imMessage +
                ", chatType=" + chatType +
                ", direct=" + direct +
                ", targetNickName='" + targetNickName + '\'' +
                ", draft='" + draft + '\'' +
                ", top=" + top +
                '}';
    }
}
