/*
 * Converts between stored chat rows (ChatHistory) and in-memory IM message objects in both
 * directions. Reading a row, transform wraps it in a GroupChatMessage or CoupleChatMessage around
 * content picked by constructContent, which reads the row's JSON extend data, looks at its "type"
 * and "data-type" values and walks a long if/else chain where the first matching branch wins.
 * Chatlet rows are handed on to getComplexChatletMsgContent, which chooses by the display type
 * inside the response data. Writing, transform(AbstractIMMessage) pairs the current user from
 * UserService with the content's own extend-data serialisation to fill a ChatHistory, or returns
 * null for content kinds it does not list. The string constants name JSON keys and type values;
 * some of them are read by the methods here.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMAudioContent;
import zenmeto.cn.xiaohui.im.IMBacklogContent;
import zenmeto.cn.xiaohui.im.IMCloudPwdExpireContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMComplexChatletTipContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletVoice;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMPWDCloudContent;
import zenmeto.cn.xiaohui.im.IMPayStatusContent;
import zenmeto.cn.xiaohui.im.IMPersonalCardTextContent;
import zenmeto.cn.xiaohui.im.IMQuoteTextContent;
import zenmeto.cn.xiaohui.im.IMRichTextContent;
import zenmeto.cn.xiaohui.im.IMScanLoginErrorContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletTipContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.IMUpcomingTaskContent;
import zenmeto.cn.xiaohui.im.IMWelfareContent;
import zenmeto.cn.xiaohui.im.ImFriendRequestContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.message.bo.CloudFileExportContent;
import zenmeto.cn.xiaohui.im.message.bo.ProjectConsultContent;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and className is only a log tag, so calls share no mutable state and need
 * no set-up order.
 */
public class XMPPMessageParser {
    /**
     * A data-type value that selects IMPWDCloudContent in constructContent; type alone never
     * selects it.
     */
    public static final String pwdCloud = "pwd_cloud";

    /**
     * A data-type value that selects NoticeBoardMessageContent, built from the row's message type
     * and the "data" object.
     */
    public static final String chatCofAt = "chat_cof_at";
    /**
     * 网络波动
     */
    public static final String networkError = "network_error";
    /**
     * A data-type value that selects BackgroundPushMessageContent, which also receives the row id.
     */
    public static final String backgroundPush = "background_push";
    /**
     * A data-type value that selects ScanUpdateAppContent.
     */
    public static final String scanUpdate = "scan_update";
    /**
     * 云打印审批状态
     */
    public static final String printApprovalStatus = "print_approval_status";
    /**
     * 云打印审批已打印
     */
    public static final String printNotice = "print_notice";
    /**
     * 云文档导出审批
     */
    public static final String cloudFileExportApprove = "cloudfile_export_approve";
    /**
     * 系统模板消息
     */
    public static final String templateKind = "template";
    /**
     * A data-type value that selects ProjectConsultContent.
     */
    public static final String projectConsult = "yespmp_project_consult";
    /**
     * type
     */
    public static final String typeKey = "type";
    /**
     * route
     */
    public static final String route = "route";
    /**
     * content
     */
    public static final String contentKey = "content";
    /**
     * file_name
     */
    public static final String fileName = "file_name";
    /**
     * file_url
     */
    public static final String fileUrl = "file_url";
    /**
     * file_size
     */
    public static final String fileSize = "file_size";
    /**
     * thumb_url
     */
    public static final String thumbUrl = "thumb_url";
    /**
     * appropriate_url
     */
    public static final String appropriateUrl = "appropriate_url";
    /**
     * original_size
     */
    public static final String originalSize = "original_size";
    /**
     * original_url
     */
    public static final String originalUrl = "original_url";
    /**
     * localFilePath
     */
    public static final String localFilePath = "localFilePath";
    /**
     * localImagePath
     */
    public static final String localImagePath = "localImagePath";
    /**
     * localImageThumbnailPath
     */
    public static final String localImageThumbnailPath = "localImageThumbnailPath";
    /**
     * data
     */
    public static final String data = "data";
    /**
     * datax
     */
    public static final String extraData = "datax";
    /**
     * response-data
     */
    public static final String responseData = "response-data";
    /**
     * type
     */
    public static final String typeField = "type";
    /**
     * content
     */
    public static final String contentField = "content";
    /**
     * msgHeight
     */
    public static final String msgHeight = "msgHeight";
    /**
     * msgWidth
     */
    public static final String msgWidth = "msgWidth";
    /**
     * title
     */
    public static final String title = "title";
    /**
     * desc
     */
    public static final String desc = "desc";
    /**
     * imageUrl
     */
    public static final String imageUrl = "imageUrl";
    /**
     * url
     */
    public static final String url = "url";
    /**
     * backlog
     */
    public static final String backlog = "backlog";
    /**
     * fire_time
     */
    public static final String fireTime = "fire_time";
    /**
     * width
     */
    public static final String width = "width";
    /**
     * height
     */
    public static final String height = "height";
    /**
     * photo_name
     */
    public static final String photoName = "photo_name";
    /**
     * photo_size
     */
    public static final String photoSize = "photo_size";
    /**
     * photo_url
     */
    public static final String photoUrl = "photo_url";
    /**
     * video_name
     */
    public static final String videoName = "video_name";
    /**
     * video_size
     */
    public static final String videoSize = "video_size";
    /**
     * video_url
     */
    public static final String videoUrl = "video_url";
    /**
     * video_time
     */
    public static final String videoTime = "video_time";
    /**
     * card
     */
    public static final String card = "card";
    /**
     * downloaded_tip
     */
    public static final String downloadedTip = "downloaded_tip";
    /**
     * pending-task
     */
    public static final String pendingTask = "pending-task";
    /**
     * duty_servant_change
     */
    public static final String dutyServantChange = "duty_servant_change";
    /**
     * audioUrl
     */
    public static final String audioUrl = "audioUrl";
    /**
     * audioDuration
     */
    public static final String audioDuration = "audioDuration";
    /**
     * anonymity
     */
    public static final String anonymity = "anonymity";
    /**
     * anonymity_name
     */
    public static final String anonymityName = "anonymity_name";
    /**
     * display
     */
    public static final String display = "display";
    /**
     * message
     */
    public static final String message = "message";
    /**
     * tip
     */
    public static final String tipValue = "tip";
    /**
     * voice
     */
    public static final String voice = "voice";
    /**
     * sticker
     */
    public static final String stickerTag = "sticker";
    /**
     * cloud_file_export
     */
    public static final String cloudFileExport = "cloud_file_export";
    /**
     * enable_headline
     */
    public static final String enableHeadline = "enable_headline";
    /**
     * at_list
     */
    public static final String atList = "at_list";
    /**
     * at_all
     */
    public static final String atAll = "at_all";
    /**
     * ref_list
     */
    public static final String refList = "ref_list";
    /**
     * data-type
     */
    public static final String dataType = "data-type";
    /**
     * offical
     */
    public static final String official = "offical";
    /**
     * chatlet/third-party
     */
    public static final String thirdPartyChatlet = "chatlet/third-party";
    /**
     * Chatlet
     */
    public static final String chatlet = "Chatlet";
    /**
     * html
     */
    public static final String html = "html";
    /**
     * link
     */
    public static final String link = "link";
    /**
     * f_image
     */
    public static final String fireImage = "f_image";
    /**
     * request-data
     */
    public static final String requestData = "request-data";
    /**
     * chatlet-id
     */
    public static final String chatletId = "chatlet-id";
    /**
     * chatlet-name
     */
    public static final String chatletName = "chatlet-name";
    /**
     * chatlet-data
     */
    public static final String chatletData = "chatlet-data";
    /**
     * chatlet-bubble
     */
    public static final String chatletBubble = "chatlet-bubble";
    /**
     * chatlet-tip
     */
    public static final String chatletTip = "chatlet-tip";
    /**
     * message_id
     */
    public static final String messageId = "message_id";
    /**
     * ajax
     */
    public static final String ajax = "ajax";
    /**
     * popup
     */
    public static final String popup = "popup";
    /**
     * create_time
     */
    public static final String createTime = "create_time";
    /**
     * Used as the tag for every Log.e and LogUtils.e call in this class.
     */
    private static String className = XMPPMessageParser.class.getName();

    public static final String anonymityAvatar = "anonymity_avatar";
    public static final String request = "request";
    /**
     * parseAnonymityMap copies this key from the extend data into the anonymity map as a string,
     * using "" when the key is absent.
     */
    public static final String isMultiChat = "isMultiChat";
    public static final String isInline = "is_inline";
    public static final String isNickName = "isNickName";
    /**
     * In text-like rows, a non-empty array under this key inside "data" switches the result from
     * IMTextContent to IMQuoteTextContent.
     */
    public static final String quoteList = "quote_list";
    public static final String quoteMessageId = "quote_message_id";
    public static final String quoteTopicBoardId = "quote_topic_board_id";
    public static final String quoteChatletId = "quote_chatlet_id";
    public static final String quoteType = "quote_type";
    public static final String quoteBody = "quote_text";
    public static final String quoteNickName = "quote_nick_name";
    public static final String isWithdraw = "is_withdraw";
    public static final String quoteEssenceAvatar = "quote_essence_avatar";
    public static final String quoteEssenceUserName = "quote_essence_user_name";
    public static final String quoteEssenceName = "quote_essence_name";
    public static final String quoteEssenceImageUrl = "quote_essence_image_url";
    public static final String draft = "draft";
    public static final String blackChange = "black_change";
    public static final String cross = "cross";
    public static final int defaultCount = 1;
    /**
     * Read from file-message data with "" as the default and stored on the SIMFileContent through
     * setTailNum.
     */
    public static final String tailNum = "tail_num";
    /**
     * A data-type value that selects CodeDiggerContent.
     */
    public static final String codeDigger = "code_digger";
    /**
     * A data-type value that selects EmojiStickerShopContent, which also gets create_time from the
     * top level of the extend data.
     */
    public static final String stickerShop = "sticker_shop";
    /**
     * The plain sticker branch needs both type and data-type to equal this value. With only one of
     * them set to "sticker", the row matches no branch.
     */
    public static final String stickerKind = "sticker";
    /**
     * Holds the same string as templateKind. As a data-type it selects
     * CommonCarForFriendAndAssistantContent, which receives the whole extend JSON rather than its
     * "data" object.
     */
    public static final String templateSubtype = "template";
    public static final String isHeadline = "is_headline";
    /**
     * One of the text-like values checked first in constructContent. It is accepted in either type
     * or data-type.
     */
    public static final String text = "text";
    public static final String quoteText = "quote_text";
    /**
     * Matched by exact equality in type or data-type and selects IMRichTextContent.
     */
    public static final String richText = "richText";
    /**
     * Matched as a prefix, so any type or data-type starting with "file" reaches the file branch,
     * unless an earlier branch already matched.
     */
    public static final String file = "file";
    /**
     * Matched as a prefix. The image branch comes before video, file and f_image, so its order
     * matters. "f_image" does not start with "image" and so falls through to its own branch.
     */
    public static final String image = "image";
    /**
     * Matched as a prefix of type or data-type, for example "video" or "video_x".
     */
    public static final String video = "video";
    /**
     * Counted as text when it appears in either type or data-type.
     */
    public static final String cloudAccountChatlet = "chatlet/cloudaccount";
    /**
     * Counted as text only when it is the type. As a data-type it is not in the text list and
     * matches no later branch.
     */
    public static final String cloudAccountGroupChatlet = "chatlet/cloudaccount_g";
    /**
     * Counted as text in either type or data-type. For a row with data-type "tip", the subtype
     * passed to IMTextContent is "tip".
     */
    public static final String tipKind = "tip";
    public static final String audioVideoCancel = "audio_video_cancel";
    public static final String withdraw = "withdraw";
    /**
     * Either this value or newCalling, in type or data-type, yields IMAudioContent built from the
     * "data" object.
     */
    public static final String calling = "calling";
    public static final String newCalling = "new_calling";
    public static final String dialogueReadAck = "dialogue_read_ack";
    public static final String serverReceipt = "server_receipt";
    public static final String removeFriends = "remove_friends";


    public static final String dialogueId = "dialogueId";
    public static final String lastMsgId = "lastMsgid";
    public static final String lastMsgTime = "lastMsgtime";



    /**
     * Matched only against data-type and selects IMPayStatusContent.
     */
    public static final String payStatus = "xhpay";
    /**
     * Matched only against data-type and selects IMWelfareContent.
     */
    public static final String welfare = "welfare";
    /**
     * Matched only against data-type and selects IMCloudPwdExpireContent.
     */
    public static final String pwdExpire = "cloud/pwd_expire";
    /**
     * Matched only against data-type. Its "data" may be a nested object or a string holding JSON,
     * and constructContent handles both.
     */
    public static final String notifyScan = "xhzh/notify";

    /**
     * Same as the two-argument form with no room member, so a group message built this way gets a
     * null RoomMember.
     */
    @NonNull
    public static AbstractIMMessage transform(@NonNull ChatHistory chatHistory){
        return transform(chatHistory,null);
    }

    /**
     * The row must carry a create time, because both branches call getTime() on it. When
     * constructContent matches no branch, the message is still built, holding a null content.
     * Group and one-to-one rows feed different constructors. Only the group form gets the group
     * name, subject id, sender id, anonymity map and room member. Only the one-to-one form gets
     * the send-success callback URL.
     */
    @NonNull
    public static AbstractIMMessage transform(@NonNull ChatHistory chatHistory, @Nullable RoomMember roomMember){
        AbstractIMMessageContent messageContent = getMessageContent(chatHistory);
        Date createDate = chatHistory.getCreateTime();
        Date localTime = chatHistory.getLocalTime();
        // A row with no local time is stamped with the app's current system time from
        // SystemTimeService, so a re-read of the same row can give a different value.
        Long localTimeMillis = localTime == null ? SystemTimeService.getInstance().getAppccSystemTime() : localTime.getTime();

        String companyId = chatHistory.getFromCompanyId();
        IMMessageStatus imMessageStatus = chatHistory.getImMessageStatus();
        ChatType chatType = chatHistory.getChatType();

        // Direction depends only on isSendFromMe. Status and chat type are copied from the row
        // unchanged.
        IMMessageDirect imMessageDirect = chatHistory.isSendFromMe() ? IMMessageDirect.send : IMMessageDirect.receive;

        AbstractIMMessage abstractIMMessage;
        if(ChatType.group.equals(chatType)){
            // The sender id is left empty for messages the user sent, so only received group
            // messages carry the row's "from" value.
            String fromXhId = chatHistory.isSendFromMe() ? "" : chatHistory.getFrom();

            // The anonymity map is parsed from the same extend data that constructContent already
            // parsed, so a malformed extend JSON gives both a null content and a null map.
            abstractIMMessage = new GroupChatMessage(messageContent,companyId,chatHistory.getFromGroupName(),chatHistory.getSubjectId()
                    ,chatHistory.getStanzaId(),chatHistory.getUserAtDomain(),chatHistory.getTarget(),chatHistory.getTargetNickName(),
                    createDate.getTime(),localTimeMillis,imMessageStatus,imMessageDirect,chatHistory.getFromAvatar(),chatHistory.getFromXhId(),
                    fromXhId,parseAnonymityMap(chatHistory),null,roomMember);
        }else{
            // 单聊
            abstractIMMessage = new CoupleChatMessage(messageContent,companyId,chatHistory.getStanzaId(),chatHistory.getUserAtDomain(),chatHistory.getTarget(),chatHistory.getTargetNickName(),
                    createDate.getTime(),localTimeMillis,imMessageStatus,imMessageDirect,chatHistory.getFromAvatar(),chatHistory.getFromXhId(),chatHistory.getSendSuccCallbackUrl());
        }
        // These fields are set after construction because neither constructor takes them. Any new
        // field stored on the row has to be copied here as well.
        abstractIMMessage.setHistoryId(chatHistory.getId());
        abstractIMMessage.setWithdrawTip(chatHistory.getWithdrawTip());
        abstractIMMessage.setWithdrawTime(chatHistory.getWithdrawTime());
        // Boolean.TRUE.equals turns a null column into false.
        abstractIMMessage.setSendFromXiaohui(Boolean.TRUE.equals(chatHistory.getSendFromXiaohui()));
        int multiChatType = -1;
        // The column is a string. "2" becomes 2, while null, "" or "abc" throw inside parseInt and
        // leave -1.
        try {
            multiChatType = Integer.parseInt(chatHistory.getMultiChatType());
        } catch (Exception e) {
        }
        // -1 marks a row whose multi-chat type was missing or not numeric.
        abstractIMMessage.setMultiChatType(multiChatType);
        return abstractIMMessage;
    }


    /**
     * Returns null for a null row. Otherwise the result is exactly what constructContent gives,
     * including null for unmatched data.
     */
    @Nullable
    public static AbstractIMMessageContent getMessageContent(@Nullable ChatHistory chatHistory){
        if(chatHistory == null){
            return null;
        }

        return   constructContent(chatHistory);

    }

    @Nullable
    private static Map<String, Serializable> parseAnonymityMap(@Nullable ChatHistory messages){
        if(messages == null){
            return null;
        }
        String extendData = messages.getExtendData();
        try {
            JSONObject jsonObject = new JSONObject(extendData);
            Map<String, Serializable> baseData = AnonymityInfo.getAnonymityMap(jsonObject);
            if(baseData != null){
                // optString yields "" for a missing key, so a non-null map always carries an
                // isMultiChat entry.
                baseData.put(isMultiChat, jsonObject.optString(isMultiChat));
            }
            return baseData;
        } catch (JSONException e) {
            Log.e(className, e.getMessage(), e);
        }
        return null;
    }

    @Nullable
    public static AbstractIMMessageContent constructContent(ChatHistory chatHistory) {
        String content = chatHistory.getBody();
        String extendData = chatHistory.getExtendData();
        try {
            JSONObject jsonObject = new JSONObject(extendData);
            // optString never returns null, so type and dataType are at worst "", and the equals
            // calls below cannot throw.
            String type = jsonObject.optString(typeKey);
            String dataType = jsonObject.optString(XMPPMessageParser.dataType);
            // amT is 1 for the four text-like type values. amT2 covers only three, because the
            // group cloud-account value is not accepted as a data-type.
            int amT = (type.equals(text)
                    || type.equals(cloudAccountChatlet)
                    || type.equals(tipKind)
                    || type.equals(cloudAccountGroupChatlet)) ?1:0;
            int amT2 = (dataType.equals(text)
                    || dataType.equals(cloudAccountChatlet)
                    || dataType.equals(tipKind)) ? 1 : 0;
            // && binds tighter than ||, so this reads as (type set and text-like) or (dataType set
            // and text-like). Either key alone is enough.
            if (!TextUtils.isEmpty(type) && amT==1 || !TextUtils.isEmpty(dataType) && amT2==1) {
                //音视频通话
                JSONObject jsonData = jsonObject.optJSONObject(data);
                if (jsonData != null) {
                    String jsonType = jsonData.optString(typeKey);
                    // Call events travel as text-typed messages whose inner data.type names the
                    // call action. Those seven actions become IMAudioContent before any text
                    // handling.
                    if (Objects.equals("audio_call", jsonType) ||
                            Objects.equals("video_call", jsonType) ||
                            Objects.equals("reject_call", jsonType) ||
                            Objects.equals("cross_reject_call", jsonType) ||
                            Objects.equals("cancel_call", jsonType) ||
                            Objects.equals("cross_cancel_call", jsonType) ||
                            Objects.equals("busy_call", jsonType)
                    ) {
                        return new IMAudioContent(content, jsonData);
                    }
                }
                // 文本，文本应该是最常见的了
                if (jsonData != null
                        && jsonData.has(quoteList)
                        && jsonData.optJSONArray(quoteList) != null
                        && jsonData.optJSONArray(quoteList).length() > 0) {
                    // A non-blank data-type wins as the subtype passed on. Example: type "text",
                    // data-type "tip" passes "tip"; type "text", data-type "" passes "text".
                    return new IMQuoteTextContent(content, chatHistory.getMessageType(), jsonData, StringUtils.isNotBlank(dataType) ? dataType : type);
                } else {
                    return new IMTextContent(content, chatHistory.getMessageType(), jsonData, StringUtils.isNotBlank(dataType) ? dataType : type);
                }
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(payStatus)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMPayStatusContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(welfare)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMWelfareContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(pwdExpire)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMCloudPwdExpireContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(pwdCloud)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMPWDCloudContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(notifyScan)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                // optJSONObject returns null when "data" holds a string. The string is then parsed
                // as JSON, and a missing key or bad JSON is logged, leaving jsonData null.
                if (jsonData ==null){
                    try {
                        String dataStr=jsonObject.getString(data);
                        jsonData=new JSONObject(dataStr);
                    } catch (Exception e){
                        LogUtils.e(className ,e);
                    }
                }

                // Returned even when jsonData is still null after the fallback.
                return new IMScanLoginErrorContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(type) && type.equals(calling) || !TextUtils.isEmpty(dataType) && dataType.equals(calling)
                    || type.equals(newCalling) || !TextUtils.isEmpty(dataType) && dataType.equals(newCalling)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMAudioContent(content, jsonData);
            } else if (!TextUtils.isEmpty(type) && type.equals(richText) || !TextUtils.isEmpty(dataType) && dataType.equals(richText)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMRichTextContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(type) && type.equals(request) || !TextUtils.isEmpty(dataType) && dataType.equals(request)) {
                //好友添加请求和异步好友的未读消息
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new ImFriendRequestContent(content, jsonData);
            } else if (!TextUtils.isEmpty(type) && type.startsWith(image) || !TextUtils.isEmpty(dataType) && dataType.startsWith(image)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                if (jsonData != null) {
                    // The official flag counts as set for JSON true, for the string "true"
                    // (through optBoolean), or for the number 1. Example: "offical": 1 fails
                    // optBoolean but passes optInt, giving true.
                    boolean isSendOfficial = jsonObject.optBoolean(official) ? true : jsonObject.optInt(official) == 1;
                    String thumbImageUrl = jsonData.optString(thumbUrl);
                    String origialImageUrl = jsonData.optString(originalUrl);
                    String appropriateUrl1 = jsonData.optString(appropriateUrl);
                    // original_size is taken as the image file size and defaults to 0 when absent.
                    long fileSize = jsonData.optLong(originalSize);
                    // Local file paths come from the row's own columns, not from the JSON, so they
                    // survive a re-parse of the extend data.
                    String localFilePath = chatHistory.getLocalImagePath();
                    String localImageThumbnailPath1 = chatHistory.getLocalThumbImagePath();
                    return new IMImageContent(chatHistory.getCreateTime(), origialImageUrl, thumbImageUrl, appropriateUrl1,
                            fileSize, localFilePath, localImageThumbnailPath1,
                            chatHistory.getId(), isSendOfficial, jsonData);
                } else {
                    Log.e(className, "no data found in image type");
                }
            } else if (!TextUtils.isEmpty(type) && type.startsWith(video)
                    || !TextUtils.isEmpty(dataType) && dataType.startsWith(video)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                if (jsonData != null) {
                    // Missing width or height default to 0. The thumbnail path comes from the
                    // row's local image column and the video path from its local file column.
                    int width = jsonData.optInt(XMPPMessageParser.width);
                    int height = jsonData.optInt(XMPPMessageParser.height);
                    String photoName = jsonData.optString(XMPPMessageParser.photoName);
                    long photoSize = jsonData.optLong(XMPPMessageParser.photoSize);
                    String localImageThumbnailPath = chatHistory.getLocalImagePath();
                    String photoUrl = jsonData.optString(XMPPMessageParser.photoUrl);
                    String videoName = jsonData.optString(XMPPMessageParser.videoName);
                    long videoSize = jsonData.optLong(XMPPMessageParser.videoSize);
                    String localFilePath = chatHistory.getLocalFilePath();
                    String videoUrl = jsonData.optString(XMPPMessageParser.videoUrl);
                    return new IMVideoContent(width, height,
                            photoName, photoSize, localImageThumbnailPath, photoUrl,
                            videoName, videoSize, localFilePath, videoUrl,
                            chatHistory.getId(), jsonData);
                } else {
                    Log.e(className, "no data found in video type");
                }
            } else if (!TextUtils.isEmpty(type) && type.startsWith(file) || !TextUtils.isEmpty(dataType) && dataType.startsWith(file)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                if (jsonData != null) {
                    // Unlike images, only true or "true" counts here. A numeric 1 gives false.
                    boolean isSendOfficial = jsonObject.optBoolean(official);
                    String fileName1 = jsonData.optString(XMPPMessageParser.fileName);
                    String localFilePath = chatHistory.getLocalFilePath();
                    String localFileName = chatHistory.getLocalFileName();
                    Long localFileSize = chatHistory.getLocalFileSize();
                    // Local values from the row override JSON ones when present. Example: local
                    // name "" and JSON "a.pdf" give "a.pdf"; a local size of 2048 replaces a JSON
                    // size of 1000, while a null local size keeps 1000.
                    String fileName = TextUtils.isEmpty(localFileName) ? fileName1 : localFileName;
                    long fileSize = jsonData.optLong(XMPPMessageParser.fileSize);
                    fileSize = localFileSize != null ? localFileSize : fileSize;
                    String fileUrl = jsonData.optString(XMPPMessageParser.fileUrl);
                    String tailNum1=jsonData.optString(tailNum,"");
                    SIMFileContent simFileContent=new SIMFileContent(fileName, localFilePath, fileSize, fileUrl, chatHistory.getId(), isSendOfficial, jsonData);
                    simFileContent.setTailNum(tailNum1);
                    return simFileContent;
                } else {
                    Log.e(className, "no data found in file type");
                }
            } else if (!TextUtils.isEmpty(type) && type.equals(thirdPartyChatlet) || !TextUtils.isEmpty(dataType) && dataType.equals(thirdPartyChatlet)) {
                //第三方Chatlet
                JSONObject jsonData = jsonObject.optJSONObject(data);
                JSONObject chatletData = jsonObject.optJSONObject(XMPPMessageParser.chatletData);
                JSONObject requestData = jsonObject.optJSONObject(XMPPMessageParser.requestData);
                if (jsonData != null) {
                    String chatletSubType = jsonData.optString(typeKey);
                    // Extras come from the top-level "request-data" object, which may be absent.
                    HashMap<String, Serializable> extras = JSONUtil.getExtras(requestData);
                    if (chatletData != null) {
                        String cId = chatletData.optString(chatletId);
                        String chatletName = chatletData.optString(XMPPMessageParser.chatletName);
                        if (chatletBubble.equals(chatletSubType)) {
                            return new IMSimpleChatletContent(content, jsonData, extras, cId, chatletName);
                        } else if (chatletTip.equals(chatletSubType)) {
                            return new IMSimpleChatletTipContent(content, jsonData, extras, cId, chatletName);
                        } else {
                            Log.e(className, "unknown subtype in chatlet/third-party");
                        }
                    } else {
                        Log.e(className, "chatlet-data missing in chatlet/third-party");
                    }
                } else {
                    Log.e(className, "chatlet missing data in chatlet/third-party");
                }
            } else if (!TextUtils.isEmpty(type) && type.equals(chatlet) || !TextUtils.isEmpty(dataType) && dataType.equals(chatlet)) {
                return getComplexChatletMsgContent(chatHistory, content, jsonObject);
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(html)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                if (jsonData != null) {
                    String msgHtml = jsonData.optString(contentKey);
                    double msgHeight = jsonData.optDouble(XMPPMessageParser.msgHeight);
                    double msgWidth = jsonData.optDouble(XMPPMessageParser.msgWidth);
                    return new ImEmbedmentContent(content, jsonData, msgHtml, msgHeight, msgWidth);
                } else {
                    Log.e(className, "no data found in html type");
                }
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(link)) {
                // Link content is always returned. With no "data", all four strings stay "" and
                // jsonData is null.
                JSONObject jsonData = jsonObject.optJSONObject(data);
                String linkUrl = "";
                String forwardTitle = "";
                String forwardDesc = "";
                String forwardImageUrl = "";
                if (jsonData != null) {
                    forwardTitle = jsonData.optString(title);
                    forwardDesc = jsonData.optString(desc);
                    linkUrl = jsonData.optString(url);

                    try {

                        // Links on the current chat server's API or space host carrying
                        // need_token=true get company and server context appended with "&", so the
                        // URL is expected to already hold a query string.
                        // Example: "…?id=7&need_token=true" becomes
                        // "…?id=7&need_token=true&companyName=<name>&encodedCompanyName=<name
                        // encoded as UTF-8>&chatServerId=<id>". companyName is appended as is;
                        // only encodedCompanyName is percent-encoded, with spaces turned into '+'.
                        if (linkUrl.contains("need_token=true") && ChatServerService.getInstance().isCurrentServerUrl(linkUrl)) {
                            StringBuilder linkUrlBuilder = new StringBuilder(linkUrl);
                            String encodedCompanyName;
                            String companyName = ChatServerService.getInstance().getCompanyName();
                            long chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
                            encodedCompanyName = URLEncoder.encode(companyName, "UTF-8");
                            linkUrl = linkUrlBuilder.append("&companyName=").append(companyName)
                                    .append("&encodedCompanyName=").append(encodedCompanyName)
                                    .append("&chatServerId=").append(chatServerId).toString();
                        }
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run. If it did, linkUrl would keep its value from before
                        // the append.
                        e.printStackTrace();
                    }
                    // Read after the URL rewrite. The image URL is never rewritten.
                    forwardImageUrl = jsonData.optString(imageUrl);
                }
                return new ImForwardUrlContent(content, jsonData, linkUrl, forwardTitle, forwardDesc, forwardImageUrl);
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(backlog)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMBacklogContent(content, chatHistory.getMessageType(), jsonData);
            } else if (StringUtils.isNotBlank(dataType) && dataType.equals(pendingTask)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMUpcomingTaskContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(type) && type.startsWith(fireImage) || !TextUtils.isEmpty(dataType) && dataType.startsWith(fireImage)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                if (jsonData != null) {
                    // fire_time is kept as a string. Preview and original URLs are read from the
                    // same keys as normal images.
                    String fireTime1 = jsonData.optString(fireTime);
                    String previewImage1 = jsonData.optString(thumbUrl);
                    String originalImage1 = jsonData.optString(originalUrl);
                    long fileSize = jsonData.optLong(originalSize);
                    String localFilePath = chatHistory.getLocalImagePath();
                    String localImageThumbnailPath1 = chatHistory.getLocalThumbImagePath();
                    return new IMImageFireContent(originalImage1, previewImage1, fileSize, fireTime1, localFilePath, localImageThumbnailPath1, chatHistory.getId(), jsonData);
                } else {
                    Log.e(className, "no data found in f_image type");
                }
            } else if (Objects.equals(dataType, card)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new IMPersonalCardTextContent(content, jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(chatCofAt)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new NoticeBoardMessageContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(networkError)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                // Network-error content is also given the row id and the row's network read
                // status.
                return new NetWorkMessageContent(content, chatHistory.getId(), chatHistory.getNetWorkReadStatus(), chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(backgroundPush)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new BackgroundPushMessageContent(content, chatHistory.getId(), chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(scanUpdate)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new ScanUpdateAppContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(printApprovalStatus)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new CloudPrintMessageContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(printNotice)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new CloudPrintNoticeContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(cloudFileExportApprove)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new CloudFileExportContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(projectConsult)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new ProjectConsultContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(codeDigger)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                return new CodeDiggerContent(content, chatHistory.getMessageType(), jsonData);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(stickerShop)) {
                JSONObject jsonData = jsonObject.optJSONObject(data);
                // create_time is read from the top level of the extend JSON, not from "data".
                String createTime= jsonObject.optString(XMPPMessageParser.createTime);
                return new EmojiStickerShopContent(content,createTime, jsonData);
            } else if(!TextUtils.isEmpty(dataType) && !TextUtils.isEmpty(type) && type.equals(stickerKind) &&dataType.equals(stickerKind)){
                // The local sticker image path comes from the row, and the whole extend JSON is
                // passed, not only "data".
                String localFilePath = chatHistory.getLocalImagePath();
                return new EmojiStickerContent(localFilePath, chatHistory.getId(), content, jsonObject);
            } else if (!TextUtils.isEmpty(dataType) && dataType.equals(templateSubtype)) {
                // Receives the whole extend JSON, so the content reads its own fields.
                return new CommonCarForFriendAndAssistantContent(content, chatHistory.getMessageType(), jsonObject);
            }
        } catch (JSONException e) {
            Log.e(className, e.getMessage(), e);
        }
        // Every path that did not return content logs the body and row here before returning null.
        Log.e(className, "content:" + content + " chatHistory:" + chatHistory);
        return null;
    }

    @Nullable
    public static AbstractIMMessageContent getComplexChatletMsgContent(ChatHistory chatHistory, String content, JSONObject jsonObject) {
        JSONObject responseData = jsonObject.optJSONObject(XMPPMessageParser.responseData);
        JSONObject chatletData = jsonObject.optJSONObject(XMPPMessageParser.chatletData);
        JSONObject requestData = jsonObject.optJSONObject(XMPPMessageParser.requestData);
        if (responseData != null) {
            JSONObject displayJson = responseData.optJSONObject(XMPPMessageParser.display);
            // Extras are built before the display and chatlet-data checks, so they are computed
            // even when those checks fail.
            HashMap<String, Serializable> extras = JSONUtil.getExtras(requestData);
            if (displayJson != null && chatletData != null) {
                String chatletId = chatletData.optString(XMPPMessageParser.chatletId);
                String chatletName = chatletData.optString(XMPPMessageParser.chatletName);
                String subType = displayJson.optString(typeKey);
                if (XMPPMessageParser.message.equals(subType)) {
                    return new IMComplexChatletContent(content, responseData, extras, chatletId, chatletName);
                } else if (XMPPMessageParser.tipValue.equals(subType)) {
                    return new IMComplexChatletTipContent(content, responseData, extras, chatletId, chatletName);
                } else if (XMPPMessageParser.voice.equals(subType)) {
                    return new IMComplexChatletVoice(content, responseData, extras, chatletId, chatletName);
                } else if (XMPPMessageParser.stickerTag.equals(subType)) {
                    // Only the sticker subtype uses the row, taking its local image path and id.
                    String localFilePath = chatHistory.getLocalImagePath();
                    return new IMComplexChatletSticker(localFilePath, chatHistory.getId(), content, responseData, extras, chatletId, chatletName);
                } else if (XMPPMessageParser.cloudFileExport.equals(subType)) {
                    handleCloudFileExport();
                } else {
                    Log.e(className, "unknown subtype in Chatlet");
                }
            } else {
                Log.e(className, "chatlet-data missing in Chatlet or display not found");
            }
        } else {
            Log.e(className, "no response data in Chatlet");
        }
        Log.e(className, "content:" + content + " extendData:" + chatHistory.getExtendData() + " chatHistory:" + chatHistory);
        return null;
    }

    private static void handleCloudFileExport() {
    }


    /**
     * Splits the comma list and checks for an exact match with the current user's IM user name. No
     * trimming is done, so "a, me" does not match "me". Example: "a,me" returns true. "," splits
     * into an empty array and returns false through the length check. Empty or null input returns
     * false, and otherwise a current user must exist.
     */
    public static boolean isSomeOneAtMe(String atList){
        if(!TextUtils.isEmpty(atList)){
            String[] strings = atList.split(",");
            if(strings.length > 0){
                return Arrays.asList(strings).contains(UserService.getInstance().getCurrentUser().getImUser());
            }
        }
        return false;
    }

    /**
     * 消息转为数据库实体
     */
    @Nullable
    public static ChatHistory transform(AbstractIMMessage metaInfo){
        // Dereferenced at once, so a current user must be signed in before this is called.
        User user = UserService.getInstance().getCurrentUser();
        // owner信息
        String xiaoHuiUsername = user.getImUser();
        String ownerHeadImage = user.getAvatarURL();
        String xiaoHuiId = user.getXiaohuiHao();
        String imDomain = user.getImDomain();

        // 消息信息
        AbstractIMMessageContent content = metaInfo.getContent();
        long messageTime = metaInfo.getCreateTime();
        long sendTime = metaInfo.getLocalTime();
        IMMessageStatus sendReceiveType = metaInfo.getStatus();
        String stanzaId = metaInfo.getMessageId();

        // 单聊群聊信息
        String updateSuccessUrl = null;
        // Only one-to-one messages carry a send-success callback URL. Group rows store null.
        if (metaInfo instanceof CoupleChatMessage){
            CoupleChatMessage coupleInfo = (CoupleChatMessage)metaInfo;
            updateSuccessUrl = coupleInfo.getSucCallbackUrl();
        }
        // Carrying the history id over lets the built row keep the identity of an existing one.
        Long historyId = metaInfo.getHistoryId();
        ChatType chatType;
        String fromChatName = null;
        Long subjectId = null;

        // The group name and subject id are filled only for group messages. Every other message is
        // stored as a user chat.
        boolean isGroupChat = metaInfo instanceof GroupChatMessage;
        if(isGroupChat){
            GroupChatMessage groupChatInfo = (GroupChatMessage)metaInfo;
            fromChatName = groupChatInfo.getGroupName();
            subjectId = groupChatInfo.getSubjectId();
            chatType = ChatType.group;
        } else {
            // 单聊情况
            chatType = ChatType.user;
        }

        if (content instanceof IMTextContent) {
            IMTextContent textContent = (IMTextContent) content;
            String bodyStr = textContent.getText();
            MessageType msgType = textContent.getMessageType();

            String originDataInfo = null;
            // Text content always receives the group base data. Image and file content receive it
            // only when anonymity is enabled.
            if(isGroupChat){
                Map<String,Serializable> baseData = ((GroupChatMessage)metaInfo).getBaseData();
                originDataInfo = textContent.getOuterExtendData(messageTime,baseData);
            } else {
                originDataInfo = textContent.getOuterExtendData(messageTime, null);
            }

            // The last three constructor arguments index this array directly, so the helper has to
            // return at least three entries.
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);


            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), bodyStr, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, null, null, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, msgType,null,null,null,null,null, true, updateSuccessUrl,
                    textContent.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);

        } else if (content instanceof IMImageContent) {
            IMImageContent imageContent = (IMImageContent) content;
            String smallImagePath = imageContent.getLocalPath();
            String bigImagePath = imageContent.getLocalThumbnailPath();
            // Media rows store a localised placeholder from resources as the body, not a file name
            // or URL.
            String imageText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_image);

            String originDataInfo = null;
            if(isGroupChat){
                // Without anonymity, the extend data is built with no base data, the same as for
                // one-to-one chats.
                Map<String,Serializable> baseData = ((GroupChatMessage)metaInfo).isAnomymityEnable() ? ((GroupChatMessage)metaInfo).getBaseData() : null;
                originDataInfo = imageContent.getOuterExtendData(messageTime, baseData);
            } else {
                originDataInfo = imageContent.getOuterExtendData(messageTime, null);
            }

            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);

            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), imageText, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, smallImagePath, bigImagePath, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        } else if (content instanceof IMVideoContent) {
            IMVideoContent videoContent= (IMVideoContent) content;
            String videoImagePath = videoContent.getPhotoFilepath();
            String videoFilePath = videoContent.getVideoFilepath();
            String videoText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_video);

            // Video extend data takes only the time, so group base data is never added for videos.
            String originDataInfo = videoContent.getOuterExtendData(messageTime);
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);

            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), videoText, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, videoImagePath, null, videoFilePath, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        } else if (content instanceof SIMFileContent) {
            SIMFileContent fileContent = (SIMFileContent) content;
            String fileName = fileContent.getFileName();
            String filePath = fileContent.getLocalPath();
            // File name and size go into their own row slots next to the local path, so a later
            // read prefers them over the JSON values.
            Long filePdfSize = fileContent.getSize();
            String fileText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_file);

            String originDataInfo = null;
            if(isGroupChat){
                Map<String,Serializable> baseData = ((GroupChatMessage)metaInfo).isAnomymityEnable() ? ((GroupChatMessage)metaInfo).getBaseData() : null;
                originDataInfo = fileContent.getOuterExtendData(messageTime, baseData);
            } else {
                originDataInfo = fileContent.getOuterExtendData(messageTime, null);
            }
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);

            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), fileText, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, null, null, filePath, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,fileName,filePdfSize,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        } else if (content instanceof IMSimpleChatletContent) {
            IMSimpleChatletContent chatletContent = (IMSimpleChatletContent) content;
            // Chatlet rows keep the chatlet's own text and message type, not a placeholder.
            String bodyStr = chatletContent.getText();

            String originDataInfo = chatletContent.getOuterExtendData(messageTime);
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);
            MessageType msgType = chatletContent.getMessageType();
            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), bodyStr, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, null, null, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, msgType,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);

        } else if (content instanceof ImForwardUrlContent) {
            ImForwardUrlContent urlForwardContent = (ImForwardUrlContent) content;
            String bodyStr = urlForwardContent.getText();

            String originDataInfo = null;
            if(isGroupChat){
                // Like text, forwarded links always get the group base data, without the anonymity
                // check.
                Map<String,Serializable> baseData = ((GroupChatMessage)metaInfo).getBaseData();
                originDataInfo = urlForwardContent.getOuterExtendData(messageTime,baseData);
            } else {
                originDataInfo = urlForwardContent.getOuterExtendData(messageTime, null);
            }
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);


            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), bodyStr, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, null, null, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        } else if (content instanceof IMImageFireContent) {
            IMImageFireContent imageFireContent = (IMImageFireContent) content;
            String smallImagePath = imageFireContent.getLocalPath();
            String bigImagePath = imageFireContent.getLocalThumbnailPath();
            // Burn-after-reading images use their own placeholder string.
            String imageText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_image_fire);

            String originDataInfo = imageFireContent.getOuterExtendData(messageTime);
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);


            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), imageText, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, smallImagePath, bigImagePath, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        } else if (content instanceof IMPersonalCardTextContent) {
            IMPersonalCardTextContent imCardTextContent = (IMPersonalCardTextContent) content;
            String imageText = XiaohuiApp.getApp().getString(R.string.user_im_media_type_personal_card);

            // Card extend data takes only the time, and the body is the card placeholder string.
            String originDataInfo = imCardTextContent.getOuterExtendData(messageTime);
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);

            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), imageText, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, null, null, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        } else if (content instanceof IMAudioContent) {
            IMAudioContent audioContent = (IMAudioContent) content;
            // Call records keep the content's own text as the body.
            String bodyStr = audioContent.getText();

            String originDataInfo = audioContent.getOuterExtendData(messageTime);
            String[] quoteMsgIds = IMMsgQuoteHelper.getQuoteMsgIdList(originDataInfo);

            return new ChatHistory(historyId, xiaoHuiUsername, imDomain, metaInfo.getUserAtDomain(), metaInfo.getTargetAtDomain(), metaInfo.getTargetUserNickName(), metaInfo.getTargetAtDomain(),
                    metaInfo.getUserAtDomain(), bodyStr, new Date(messageTime), new Date(sendTime), originDataInfo, chatType, sendReceiveType, stanzaId,
                    null, null, null, null, ownerHeadImage, metaInfo.getCompanyId(), xiaoHuiId, fromChatName, subjectId, MessageType.normal,null,null,null,null,null,  true, updateSuccessUrl,
                    content.getMsgType(),null,String.valueOf(metaInfo.getMultiChatType()),metaInfo.getReadStatus(),0, quoteMsgIds[0], quoteMsgIds[1], quoteMsgIds[2]);
        }

        // Reached for content types not listed above and for null content, since instanceof is
        // false for null.
        Log.e(className, "unknown message type");
        return null;
    }
}
