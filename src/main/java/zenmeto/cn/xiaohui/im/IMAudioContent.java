/*
 * Message content for call records whose message type is "calling". The call state is stored in
 * the JSON extra "type" and is turned into short summary text by getTextDesByState. The info line
 * and the one-to-one conversation text go through that method. The consulter, group and
 * notification texts use the raw text instead. getOuterExtendData wraps this content in a JSON
 * envelope tagged "calling", together with a creation time.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.TimeFormatUtil;

import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAudioContent extends AbstractIMMessageContent {
    private static final String TAG = "IMAudioContent";
    private String text;

    public IMAudioContent(String text, JSONObject jsonObject) {
        super(jsonObject);
        this.text = text;
    }


    public String getText() {
        return text;
    }

    @Override
    public String getMsgType() {
        return "calling";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String conversationName, ChatHistory chatHistory) {
        // The receive flag is the negation of isSendFromMe. A call received from the other side is
        // therefore prefixed with the other-party wording.
        String textDesByState = getTextDesByState(!chatHistory.isSendFromMe());
        if (TextUtils.isEmpty(conversationName)) {
            return textDesByState;
        } else {
            return conversationName + XiaohuiApp.getApp().getString(R.string.user_im_says) + textDesByState;
        }
    }


    @NonNull
    @Override
    public String getNotificationContent(String sender, String conversationName, AbstractIMMessage imMessage) {
        return sender + conversationName + ": " + getText();
    }

    /**
     * Example: received with state "reject_call" gives "对方已拒绝". State "cancel_call" with talk_time
     * 65 replaces the builder with "通话时长 " plus the formatted value of 65000, so any prefix is
     * dropped.
     */
    public String getTextDesByState(boolean isReceive) {
        StringBuilder text;
        if (isReceive) {
            text = new StringBuilder("对方");
        } else {
            text = new StringBuilder();
        }
        String state = getStringExtra("type");
        if (Objects.equals("reject_call", state) || Objects.equals("cross_reject_call", state)) {
            text.append("已拒绝");
        } else if (Objects.equals("cancel_call", state) || Objects.equals("cross_cancel_call", state)) {
            // optLong's result is multiplied by 1000 before it is formatted. A zero or negative
            // value means no talk time, which falls through to the timeout or cancel wording.
            long talkTime = optLong("talk_time");
            if (talkTime > 0) {
                text = new StringBuilder("通话时长 ");
                text.append(TimeFormatUtil.getTimeStr(talkTime * 1000));
            } else {
                Boolean timeOut = getBooleanExtra("time_out");
                // The no-answer wording appears only on the sending side, and only when time_out
                // is true. A missing (null) time_out is treated as false.
                if (!isReceive && timeOut != null && timeOut) {
                    text.append("对方未接听");
                } else {
                    text.append("已取消");
                }
            }
        } else if (Objects.equals("busy_call", state)) {
            if (isReceive) {
                text.append("忙线中");
            } else {
                text.append("未接听");
            }
        } else {
            // Any other state, including a missing one, falls back to the raw text with no prefix.
            // A null text becomes "".
            text = new StringBuilder(Objects.toString(getText(), ""));
        }
        return text.toString();
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return getTextDesByState(conversation.isReceive());
    }

    /**
     * A JSONException is only logged, and whatever keys were already put are still returned as a
     * string.
     */
    public String getOuterExtendData(long createTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "calling");
            jsonObject.put("data-type", "calling");
            jsonObject.put("create_time", createTime);
            jsonObject.put("data", this);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String senderName) {
        String text = getText();
        return text == null ? "" : text;
    }

}
