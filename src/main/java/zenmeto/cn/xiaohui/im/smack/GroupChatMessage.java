/*
 * A group chat message that adds a group name, a subject id, a target user and a free-form
 * baseData map to AbstractIMMessage. The three constructors chain down to the last one, which
 * reads isMultiChat from baseData into the multi-chat type. It also resolves an optional
 * consulter, looking up the chat room through IMChatDataDao when neither a consulter nor a room
 * entity is supplied. The consulter decides which side isLeftMsg reports, and the anonymity keys
 * in baseData drive the anonymity getters and canAddToBoard.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * 群消息实体
 */
public class GroupChatMessage extends AbstractIMMessage {

 private static final String TAG = "GroupChatMessage";

 private String groupName;
 private Long subjectId;
 private String targetUserAtDomain;
 /**
  * Server-supplied extras read by key: isMultiChat, anonymity, anonymity_name and
  * anonymity_avatar.
  */
 private Map<String, Serializable> baseData;
 /**
  * Set only when a consulter is passed in or the resolved room has type 3; null otherwise.
  */
 @Nullable
 private RoomMember consulter;

 public GroupChatMessage(AbstractIMMessageContent content, String fromUserName, String groupName, Long subjectId,
                         String toUserName, String roomName, String mucDomain, String packetID, long time, long msgId,
                         IMMessageStatus isSent, IMMessageDirect direct, String multiChatType, String msgContentType,
                         String targetUserAtDomain) {
  this(content,fromUserName,groupName,subjectId,toUserName,roomName,mucDomain, packetID,time,msgId,isSent,direct,multiChatType,msgContentType,targetUserAtDomain,                       null);
 }
 public GroupChatMessage(AbstractIMMessageContent content, String fromUserName,
                         String groupName, Long subjectId, String toUserName,
                         String roomName,String mucDomain,String packetID,
                         long time, long msgId, IMMessageStatus isSent, IMMessageDirect direct,
                         String multiChatType, String msgContentType, String targetUserAtDomain,Map<String,Serializable> baseData) {
  this(content,fromUserName,groupName,subjectId,toUserName,roomName,mucDomain, packetID,time,msgId,isSent,direct,multiChatType,msgContentType,targetUserAtDomain,                       baseData,null,null);
 }
 public GroupChatMessage(AbstractIMMessageContent content, String fromUserName, String groupName,
                         Long subjectId,String toUserName,String roomName,String mucDomain,String packetID,
                         long time, long msgId, IMMessageStatus isSent, IMMessageDirect direct,
                         String multiChatType, String msgContentType, String targetUserAtDomain, Map<String, Serializable> baseData,
                         @Nullable ChatRoomEntity chatRoomEntity, @Nullable RoomMember consulter) {
  super(content, fromUserName,toUserName, roomName,mucDomain, packetID, time, msgId, isSent, direct, multiChatType, msgContentType);
  this.groupName = groupName;
  this.subjectId = subjectId;
  this.targetUserAtDomain = targetUserAtDomain;
  this.baseData = baseData;
  // String.valueOf turns any stored value into text, so Integer 1 and "1" both give "1". A value
  // that is not an integer string is logged and leaves the multi-chat type that was passed to
  // super unchanged.
  if(baseData != null && baseData.containsKey("isMultiChat")){
   Serializable isMultiChat = baseData.get("isMultiChat");
   String isMultiChatStr = String.valueOf(isMultiChat);
   if(isMultiChat != null && StringUtils.isNotBlank(isMultiChatStr)){
    try{
     setMultiChatType(Integer.parseInt(isMultiChatStr));
    }catch (Exception e){
     Log.e(TAG,e.getMessage(),e);
    }
   }
  }
  // A supplied consulter wins and skips the database. Otherwise, a supplied room entity avoids the
  // lookup by roomName and mucDomain.
  IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
  if(consulter != null){
   this.consulter = consulter;
  }else{
   ChatRoomEntity entity;
   if(chatRoomEntity == null){
    entity = imChatDataDao.getChatRoomEntity(roomName, mucDomain);
   }else{
    entity = chatRoomEntity;
   }
   if(entity != null && entity.getRoomType() == 3){
    this.consulter = imChatDataDao.findConsulter(entity);
   }
  }
 }

 public Long getSubjectId() {
  return subjectId;
 }

 public String getGroupName() {
  return groupName;
 }

 public void setGroupName(String groupName) {
  this.groupName = groupName;
 }

 public String getTargetUserAtDomain() {
  return targetUserAtDomain;
 }

 @Override
 public String getTargetUserName(){
  // For example, "alice@conference" becomes "alice"; null, or a value without '@', is returned as
  // it is.
  return (targetUserAtDomain == null || !targetUserAtDomain.contains("@"))?targetUserAtDomain:targetUserAtDomain.substring(0,targetUserAtDomain.indexOf("@"));
 }

 public boolean isAnomymityEnable(){
  if(this.baseData != null){
   Serializable anonymity = this.baseData.get("anonymity");
   if(anonymity instanceof Number){
    // Only an Integer 1 counts: equals is called with a boxed Integer, so a Long 1 or a Double 1.0
    // gives false.
    return anonymity.equals(1);
   }
  }
  return false;
 }
 public Map<String, Serializable> getBaseData() {
  return baseData;
 }

 public String getAnonymityNickName(){
  if(this.baseData != null){
   // The stored value must be a String or absent; any other type throws ClassCastException at this
   // cast.
   return (String) this.baseData.get("anonymity_name");
  }
  return null;
 }

 @Override
 public boolean isLeftMsg() {
  if(consulter != null){
   // When the room has a consulter, the message sits on the left exactly when its target user is
   // that consulter.
   return Objects.equals(getTargetUserName(), consulter.getImUserName());
  }
  return super.isLeftMsg();
 }

 public String getAnonymityAvatar(){
  if(this.baseData != null){
   return (String) this.baseData.get("anonymity_avatar");
  }
  return null;
 }

 public boolean canAddToBoard(String userName){
  if(this.isAnomymityEnable()){
   return false;
  }
  // Anonymous messages never qualify. Otherwise, a sent message qualifies once sending succeeded,
  // and a received one only when userName equals the current user's IM user name.
  return (IMMessageDirect.send.equals(this.imMessageDirect) && IMMessageStatus.send_success.equals(this.imMessageStatus)) ||
          (IMMessageDirect.receive.equals(this.imMessageDirect) && Objects.equals(userName, UserService.getInstance().getCurrentUser().getImUser()));
 }
}
