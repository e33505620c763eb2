/*
 * Plain text message content and the base class for the quote and pending-task variants. It stores
 * the text, a MessageType and an optional explicit type string. From these and the request extras
 * held by the parent, it derives the reported type, the mention state, the forward rule and all
 * display strings. Tip messages are special-cased throughout: they skip the name prefixes and the
 * consulter template. The class implements Serializable with a fixed serialVersionUID.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.TextExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMTextContent extends AbstractIMMessageContent implements Serializable {

    /**
     * A fixed UID keeps serialized instances readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = 9083937261579556515L;

    /**
     * Public key and type string constants; this class only defines their values and does not use
     * them itself.
     */
    public static final String CHAT_USER_IDS = "chat_user_ids";

    public static final String TYPE = "type";

    public static final String ALL_BANNED = "all_silence";

    public static final String ADD_BANNED = "add_silence";

    public static final String DELETE_BANNED = "delete_silence";

    public static final String ADD_ADMINISTARATOR = "add_administarator";

    public static final String DELETE_ADMINISTARATOR = "delete_administarator";

    public static final String CANCEL_ALL_BANNED = "cancel_all_silence";

    public static final String CAN_ADD_FRIEND = "can_add_friend";

    public static final String CANNOT_ADD_FRIEND = "cannot_add_friend";

    protected String text;

    protected MessageType messageType;

    /**
     * Optional explicit type string; when non-blank it overrides the type derived from
     * messageType.
     */
    protected String msgType;

    public IMTextContent(String text, MessageType messageType, JSONObject requestExtras, String msgType) {
        super(requestExtras);
        this.text = text;
        this.messageType = messageType;
        this.msgType = msgType;
    }

    public String getText() {
        return text;
    }

    /**
     * Replaces the stored text outright, so every getter that reads the text afterwards uses the
     * new value.
     */
    public void setEllipsisText(String text) {
        this.text = text;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public boolean isSomeOneAtMe() {
        Boolean atAll = getBooleanExtra("at_all");
        // Returns true when at_all is true, or when the at_list extra names the current user
        // according to XMPPMessageParser.
        return (atAll != null && atAll) || XMPPMessageParser.isSomeOneAtMe(getStringExtra("at_list"));
    }

    @Override
    public String getMsgType() {
        // Example: msgType "pending-task" returns that value; a blank msgType on a tip message
        // returns "tip"; anything else returns "text".
        if (StringUtils.isNotBlank(msgType)) {
            return msgType;
        }
        if (messageType == MessageType.tip) {
            return "tip";
        }
        return "text";
    }

    public String getOuterExtendData(Long senderId, Map<String, Serializable> reqExtras) {
        // Delegates to the TextExtendDataParser singleton using the extras the caller passes in,
        // not any stored ones.
        return TextExtendDataParser.getInstance().getMessageExtras(senderId, messageType, reqExtras,this);
    }

    @Override
    public boolean isFrowardable() {
        // The message is forwardable only when the audioUrl extra is missing or empty.
        return TextUtils.isEmpty(getStringExtra("audioUrl"));
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String str = getText();
        str = str == null ? "" : str;
        //如果是tip message
        if (MessageType.tip.equals(messageType)) {
            return str;
        }
        // Received non-tip messages are wrapped in the consulter template; sent ones show the bare
        // text.
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, str);
        } else {
            return str;
        }
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String str = getText();
        str = str == null ? "" : str;
        // Couple conversations show the bare text in both directions.
        return str;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        String str = getText();
        str = str == null ? "" : str;
        if (conversation.isReceive()) {
            // Tip messages get no name prefix even when received.
            if (TextUtils.isEmpty(userName) || MessageType.tip.equals(messageType)) {
                return str;
            } else {
                return userName + ": " + str;
            }
        } else {
            return str;
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        String prefix = userName;
        if (abstractIMMessage instanceof GroupChatMessage) {
            //如果是GroupChat，尝试获取@数据
            boolean atMe = isSomeOneAtMe();
            // A group message that mentions the user shows the at-me template with the sender name
            // after the prefix.
            if (atMe) {
                String content = XiaohuiApp.getApp().getString(R.string.user_im_some_one_at_me_notify, senderUserName);
                return prefix + content;
            }
        }
        // Without a sender name the text is returned alone, which drops the userName prefix as
        // well.
        if (TextUtils.isEmpty(senderUserName)) {
            return getText();
        }
        return prefix + senderUserName + ": " + getText();
    }

    @NonNull
    @Override
    public String getInfoText(String userName, ChatHistory message) {
        // Tip messages and an empty userName give the body unchanged; otherwise the result is name
        // + "says" resource + body.
        if (MessageType.tip.equals(messageType)) {
            return message.getBody();
        }
        if (TextUtils.isEmpty(userName)) {
            return message.getBody();
        }
        return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + message.getBody();
    }

}
