/*
 * Message content for "background_push" messages, holding the pushed text, an optional chat
 * history id and the message type. It supplies the info line, the notification text and the
 * one-to-one preview. The group and consultant previews return null.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class BackgroundPushMessageContent extends AbstractIMMessageContent{

  private String content;
  private Long chatHistoryId;

  private MessageType messageType;

  /**
   * extendJson goes only to the superclass; content, id and type are kept as given.
   */
  public BackgroundPushMessageContent(String content, Long chatHistoryId, MessageType messageType, JSONObject extendJson) {
    super(extendJson);
    this.content = content;
    this.chatHistoryId = chatHistoryId;
    this.messageType = messageType;
  }

  @Override
  public String getMsgType() {
    return "background_push";
  }

  public String getContent() {
    return content;
  }

  @Override
  @NonNull
  public String getInfoText(String senderNickname, ChatHistory chatHistory) {
    // Tips, and messages with an empty sender nickname, show only the stored body. Otherwise it is
    // nickname + the "says" string + body, taken from chatHistory rather than from content.
    if(MessageType.tip.equals(messageType)){
      return chatHistory.getBody();
    }

    if(TextUtils.isEmpty(senderNickname)){
      return chatHistory.getBody();
    }
    return senderNickname+ XiaohuiApp.getApp().getString(R.string.user_im_says)+chatHistory.getBody();
  }

  @Override
  @NonNull
  public String getNotificationContent(String safetyContent, String senderSafetyNickName, AbstractIMMessage message) {
    // E.g. safetyContent "[2]", nickname "A" and content "hi" give "[2]A: hi".
    return  safetyContent+senderSafetyNickName+": "+content;
  }
  @Override
  @NonNull
  public String getCoupleConversationText(Conversation conversation) {
    return content;
  }

  @Override
  @NonNull
  public String getGroupConversationText(Conversation conversation, String senderName) {
    return null;
  }

  @Override
  @NonNull
  public String getConsulterConversationText(Conversation conversation) {
    return null;
  }

  public Long getChatHistoryId() {
    return chatHistoryId;
  }

  /**
   * The id can be set after construction, so it may be null until then.
   */
  public void setChatHistoryId(Long chatHistoryId) {
    this.chatHistoryId = chatHistoryId;
  }
}
