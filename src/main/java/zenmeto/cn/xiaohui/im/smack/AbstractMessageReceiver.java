/*
 * Routes each incoming XMPP stanza by type to the group-chat or one-to-one receiver singleton and
 * acknowledges it when the chat store reports it as received. Subclasses get shared helpers for
 * reading the extension JSON, applying withdraw (recall) notices, hiding tip-like messages and
 * spotting duplicates. Finished messages go through dispatchMessage into a per-target throttle
 * that then calls the abstract deliverMessage. The throttle state lives in a concurrent map kept
 * per receiver instance and shared by every thread that dispatches through it.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

public abstract class AbstractMessageReceiver {

  private static String logTag = "AbstractMessageReceiver";
  /**
   * Holds withdraw notices whose original message is not stored yet, under the key
   * "sender_sourceMessageId"; handleWithdrawMessage writes the notice body and xh-data here.
   */
  protected KeyValueDao withdrawingStore  = KeyValueDao.getDao("withdrawing");


  /**
   * Keyed by the message's getTargetAtDomain value; an entry is created by the first message sent
   * to that target.
   */
  private Map<String,LastMessageInfo> lastMessageInfos = new ConcurrentHashMap<>();


  /**
   * Only groupchat and chat types reach a receiver; normal, headline and error stanzas are logged
   * and get no ack. ackIfReceived runs after doReceivedMessage, so it sees anything that call
   * stored.
   */
  public static void receivedMessage(XMPPAccount account, Message msg, XMPPConnection conn){
    Message.Type msgType = msg.getType();
    LogUtils.i(logTag, "received a message. type:" + msgType.name() + " messageId:" + msg.getStanzaId());
    if(Message.Type.groupchat.equals(msgType)){
      GroupChatMsgReceiver.getInstance().doReceivedMessage(account,msg,conn);
      ackIfReceived(msg);
    }else if(Message.Type.chat.equals(msgType)){
      CoupleChatMsgReceiver.getInstance().doReceivedMessage(account,msg,conn);
      ackIfReceived(msg);
    }
    else {
      LogUtils.e(logTag, "unknown message type:"+msgType);
    }
  }

  /**
   * 处理消息收到的ACK。
   */
  private static void ackIfReceived(Message message){
    // No ack is sent when checkReceivedMessage reports the message as unknown.
    if(IMChatDataDao.getInstance().checkReceivedMessage(message)) {
      AckMessageService.getInstance().sendAck(message.getStanzaId());
    }
  }


  /**
   * optLong yields 0 when create_time is absent or not numeric, so a missing key, a zero value and
   * unparsable JSON all return defaultTime. For example, {"create_time":1500} gives new
   * Date(1500).
   */
  public static Date getCreateTime(final String xhExtXml, Date defaultTime) {
    try {
      JSONObject extendData = new JSONObject(xhExtXml);
      long createTime = extendData.optLong("create_time");
      if(createTime!=0){
        return new Date(createTime);
      }
    } catch (JSONException e) {
      Log.e(logTag, e.getMessage(), e);
    }
    return defaultTime;
  }

  /**
   * Same lookup as the Date overload, but it returns 0 for every failure case and logs parse
   * errors only at info level.
   */
  public static long getCreateTime(final String xhExtXml) {
    try {
      JSONObject extendData = new JSONObject(xhExtXml);
      long createTime = extendData.optLong("create_time");
      if(createTime!=0){
        return createTime;
      }
    } catch (JSONException e) {
      LogUtils.i(logTag, "getCreateTime: " + e.getMessage());
    }
    return 0;
  }


  /**
   * A null element, a non-DataExtension element or an empty payload all fall back to a text-type
   * object stamped with the current app system time.
   */
  public static String getExtendData(ExtensionElement extensionElement) {
    String extendData = null;
    if (extensionElement instanceof DataExtension) {
      extendData = ((DataExtension) extensionElement).getData();
    }
    if (TextUtils.isEmpty(extendData)) {
      extendData = "{type='text','create_time'=" + SystemTimeService.getInstance().getAppccSystemTime() + "}";
    }
    return extendData;
  }


  /**
   * data is read only for "chatlet/third-party", so callers may pass null for any other type.
   */
  @NonNull
  public static MessageType getMessageType(String type,JSONObject data) {
    if("tip".equals(type)){
      return MessageType.tip;
    }
    if("chatlet/third-party".equals(type)){
      String type1 = data.optString("type");
      if("chatlet-tip".equals(type1)){
        return MessageType.tip;
      }
    }
    return MessageType.normal;
  }

  @Nullable
  protected AbstractIMMessage handleWithdrawMessage(String from, String text, ExtendData extendData, String xhDataXml, String stanzaId) {
    String sourceMessageId = extendData.getMessageId();
    IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
    ChatHistory chatHistory = imChatDataDao.getChatHistoryByMessageId(from, sourceMessageId);
    if(chatHistory == null){
      // 原消息没收到，将其暂存，处理原消息时再计算。
      JSONObject withdrawingInfo = JSONConstructor.builder()
            .put("body", text)
            .put("xh-data", JSONConstructor.builder(xhDataXml).build())
            .build();
      // E.g. sender "a@x" and source id "m1" are stored under "a@x_m1".
      withdrawingStore.save(from+"_"+sourceMessageId, withdrawingInfo.toString());
      return null;
    }
    if(IMMessageStatus.withdrawed.equals(chatHistory.getImMessageStatus())){
      return null;
    }
    // Boolean.TRUE.equals treats a null flag as "not sent from this side", so local files are
    // deleted in that case too.
    if(!Boolean.TRUE.equals(chatHistory.getSendFromXiaohui())) {
      IMChatDataDao.getInstance().deleteAllLocalFile(chatHistory);
    }
    imChatDataDao.saveWithdrawed(chatHistory, text, new Date(extendData.getCreateTime()));
    imChatDataDao.updateQuoteMsgByWithDraw(sourceMessageId);
    AbstractIMMessage withdrawMessage = XMPPMessageParser.transform(chatHistory);
    IMMsgQuoteHelper.addWithDrawMsg(withdrawMessage);
    return withdrawMessage;
  }


  protected boolean shouldDisplay(boolean isBackgroundAccount, ExtendData extendData) {
    // 发送给当前群聊非当前账号的数据直接丢弃
    return !isBackgroundAccount && !isHiddenTip(extendData);
  }

  /**
   * 根据关键词 将隐藏消息过滤掉
   */
  private boolean isHiddenTip(ExtendData extendData){
    // tip and audio_video_cancel are hidden whatever their data holds.
    String dataType = extendData.getDataType();
    if(Objects.equals(dataType, "tip")){
      return true;
    }
    if(Objects.equals(dataType, "audio_video_cancel")){
      return true;
    }
    JSONObject jsonData = extendData.getData();
    if(jsonData!=null){
      switch (extendData.getDataType()){
        // For a Chatlet, a display type of cloud_file_export is shown and tip is hidden; any other
        // display type, or no display object, ends in false.
        case "Chatlet": {
          JSONObject display = jsonData.optJSONObject("display");
          if(display!=null) {
            String type = display.optString("type");
            // 云盘导出类型的聊天 不做限制 正常把消息展示出来
            if(Objects.equals("cloud_file_export", type)){
              return false;
            }
            if (Objects.equals("tip", type)) {
              return true;
            }
          }
          break;
        }
        // A third-party chatlet is hidden only when its data type is chatlet-tip.
        case "chatlet/third-party": {
          String chatletType = jsonData.optString("type");
          if(Objects.equals(chatletType, "chatlet-tip")) {
            return true;
          }
          break;
        }
        default:
          break;
      }
    }
    return false;
  }


  /**
   * Two checks run in order: first the received-message check, then a raw query on account user
   * name, stanza id and bare sender JID. Either hit sends an ack and returns true.
   */
  protected boolean isDuplicateMessage(XMPPAccount account, Message message) {
    if (IMChatDataDao.getInstance().checkReceivedMessage(message)) {
      AckMessageService.getInstance().sendAck(message.getStanzaId());
      return true;
    }

    Jid jid = message.getFrom();
    // Builds "local@domain" without the resource; a JID with no localpart gives the text "null"
    // before the @.
    String fromJid = jid.getLocalpartOrNull()+"@"+jid.getDomain().toString();
    boolean exist = IMChatDataDao.getInstance()
          .hasReceivedFromDBWithRawQuery(account.getUserName(), message.getStanzaId(), fromJid);
    if(exist){
      LogUtils.i(logTag, "The message has already been received or is from myself:" + message.toString());
      AckMessageService.getInstance().sendAck(message.getStanzaId());
    }
    return exist;
  }




  /**
   * The first message to a target is delivered at once. Each later one updates lastTime and is
   * delivered at once if it is more than 2000 apart from the previous message. Within 2000, only a
   * message that finds no pending task schedules its own delivery 1000 ms later. With times 0, 500
   * and 800: 0 is delivered now, 500 is scheduled, and 800 finds pending still true, so this
   * method does not deliver it.
   */
  private void sendThrottled(IMMessageWrapper message){
    AbstractIMMessage imMessage = message.getImMessage();
    String targetAtDomain = imMessage.getTargetAtDomain();
    LastMessageInfo messageInfo = lastMessageInfos.get(targetAtDomain);
    if (messageInfo!=null) {
      long difTime = imMessage.getLocalTime() - messageInfo.lastTime;
      messageInfo.lastTime = imMessage.getLocalTime();
      if(Math.abs(difTime) <=2000L){
        if(messageInfo.pending.compareAndSet(false, true)){
          ThreadExecutorUtil.getInstance().getIoPoolScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {
              LastMessageInfo lastMessageInfo = lastMessageInfos.get(targetAtDomain);
              if (lastMessageInfo!=null) {
                // pending is cleared before delivery, so the next close message can schedule
                // again.
                lastMessageInfo.pending.set(false);
                lastMessageInfos.put(targetAtDomain,lastMessageInfo);
                deliverMessage(message);
              }
            }
          },1000L,TimeUnit.MILLISECONDS);
        }
      }else {
        deliverMessage(message);
      }
    }else {
      LastMessageInfo info = new LastMessageInfo();
      info.lastTime = imMessage.getLocalTime();
      lastMessageInfos.put(targetAtDomain,info);
      deliverMessage(message);
    }
  }

  /**
   * Called either on the dispatching thread or on an IO-pool scheduler thread after the delay.
   */
  protected abstract void deliverMessage(IMMessageWrapper message);

  protected void dispatchMessage(AbstractIMMessage imMessage){
    sendThrottled(new IMMessageWrapper(imMessage));
  }

  /**
   * lastTime is the getLocalTime of the latest message to the target, in the unit compared against
   * 2000. pending is true while a delayed delivery is scheduled.
   */
  class LastMessageInfo{
    long lastTime;

    final AtomicBoolean pending = new AtomicBoolean(false);
  }

  protected abstract boolean doCheckBeforeReceive(XMPPAccount account, Message message);

  /**
   * receivedMessage calls this on the group-chat and one-to-one singletons.
   */
  public abstract void doReceivedMessage(XMPPAccount account, Message message, XMPPConnection xmppConnection);
}
