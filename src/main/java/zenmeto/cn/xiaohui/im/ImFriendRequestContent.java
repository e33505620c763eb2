/*
 * Request message content, reported as "request", that reads route and friend_id from the request
 * extras at construction. It shows one of two fixed summary strings instead of the message text.
 * The "type" extra picks the summary: the value friend_invitation selects SUMMARY_NEW, and any
 * other value, including a missing type, selects SUMMARY. The notification reuses getInfoText with
 * the sender name and no history record.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class ImFriendRequestContent extends AbstractIMMessageContent {

    public static final String FRIEND_INVITATION = "friend_invitation";

    /**
     * Fixed summary strings shown in place of the message body.
     */
    private static final String SUMMARY = "[您有一条入群审核]";
    private static final String SUMMARY_NEW = "[您有一条好友申请]";

    private String text;

    private String route;

    private String friendId;


    public String getFriendId() {
        return friendId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }


    public ImFriendRequestContent(String text, JSONObject requestExtras) {
        super(requestExtras);
        this.text = text;
        // optString returns an empty string, not null, when a key is missing; requestExtras itself
        // must be non-null here.
        this.route = requestExtras.optString("route");
        this.friendId=requestExtras.optString("friend_id");
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // The consulter view always uses SUMMARY and ignores the type extra; received messages are
        // wrapped in the template.
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, SUMMARY);
        } else {
            return SUMMARY;
        }
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        // A missing type extra fails the check and falls through to SUMMARY.
        if (getStringExtra("type") != null && FRIEND_INVITATION.equals(getStringExtra("type"))) {
            return SUMMARY_NEW;
        } else {
            return SUMMARY;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        if (getStringExtra("type") != null && FRIEND_INVITATION.equals(getStringExtra("type"))) {
            return SUMMARY_NEW;
        } else {
            return SUMMARY;
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        // Passing null as the history record works because getInfoText never reads its message
        // argument.
        String content = getInfoText(senderUserName, null);
        return content;
    }

    @NonNull
    @Override
    public String getInfoText(String userName, ChatHistory message) {
        // An empty name returns the bare summary; otherwise, e.g. "Tom" + the "says" resource +
        // the summary.
        if (TextUtils.isEmpty(userName)) {
            if (getStringExtra("type") != null && FRIEND_INVITATION.equals(getStringExtra("type"))) {
                return SUMMARY_NEW;
            } else {
                return SUMMARY;
            }
        }
        // Uses the same type check as above to pick the summary that follows the name.
        if (getStringExtra("type") != null && FRIEND_INVITATION.equals(getStringExtra("type"))) {
            return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + SUMMARY_NEW;
        } else {
            return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + SUMMARY;
        }
    }

    @Override
    public String getMsgType() {
        // A fixed type string, independent of the type extra.
        return "request";
    }
}
