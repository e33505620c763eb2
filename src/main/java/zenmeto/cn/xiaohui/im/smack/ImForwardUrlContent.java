/*
 * Represents a shared-link message with its URL, title, description and preview image, and builds
 * the strings shown for it in lists and notifications. It also classifies the link. Flags read
 * from the message JSON control sharing. getSource chooses a source label from the JSON, or
 * failing that from URL patterns and the space-API check in ChatServerService. getOuterExtendData
 * hands this content to LinkExtendDataParse for the outgoing extras.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class ImForwardUrlContent extends AbstractIMMessageContent {
    private final String text;
    private final String url;
    private final String title;
    private final String desc;
    private final String imageUrl;
    public ImForwardUrlContent(String text, JSONObject jsonObject, String url, String title, String desc, String imageUrl){
        super(jsonObject);
        this.text = text;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public MessageType getMessageType() {
        return MessageType.normal;
    }

    public String getText() {
        return text;
    }

    public String getUrl(){
        return url;
    }

    public boolean isSpaceZone(){
        // String.matches requires the whole URL to fit the pattern: http or https, a /doc/ segment
        // and T=25 somewhere after it. For example, an http address with path /doc/view and query
        // T=25 matches, while the same address without T=25 does not. URLs that fail the pattern
        // still count when ChatServerService recognises them.
        return (url != null && url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) ||
                (ChatServerService.getInstance().isCurrentFromNewSpaceApi(url));
    }

    public boolean isNewSpaceZone(){
        // Only the ChatServerService check, without the /doc/ pattern.
        return ChatServerService.getInstance().isCurrentFromNewSpaceApi(url);
    }

    public boolean isNoShare(){
        // Both sharing flags read the message JSON and default to false when the key is absent, so
        // sharing stays allowed unless the JSON says otherwise.
        return optBoolean("noShare", false);
    }

    public boolean isNoShareToMeeting(){
        return optBoolean("noShareToMeeting", false);
    }

    @Nullable
    public String getSource(){
        // A non-blank source in the JSON wins over any URL-based guess. After that the URL checks
        // run in order and the first match wins, so a space-zone link gets that label even if it
        // also contains the share marker.
        String source = optString("source");
        if(StringUtils.isNotBlank(source)){
            return source;
        }
        //没有source字段时，根据url判断来源
        if(isSpaceZone()){
            return "智慧空间";
        }
        // Needs a product-detail path containing productId, e.g. a URL with
        // /shop/praise/detail?productId=7 matches.
        if(url != null && url.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*")){
            return "赞品";
        }
        if(url != null && url.contains("#/m/wxshare")){
            return "公告栏";
        }
        // Default label when nothing else matches; every branch returns a non-empty string, so no
        // null ever reaches the caller.
        return "小慧APP";
    }

    public String getTitle(){
        return title;
    }

    public String getDesc(){
        return desc;
    }

    public String getImageUrl(){
        return imageUrl;
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        final String text = CommonUtils.getString(R.string.link_msg);
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @Override
    @NonNull
    public String getInfoText(String targetNickName, ChatHistory chatHistory) {
        if (TextUtils.isEmpty(targetNickName)) {
            return XiaohuiApp.getApp().getString(R.string.link_msg);
        }
        return targetNickName + XiaohuiApp.getApp().getString(R.string.user_im_says)
                + XiaohuiApp.getApp().getString(R.string.link_msg);
    }

    @Override
    @NonNull
    public String getNotificationContent(String targetNickName, String senderNickName, AbstractIMMessage iMMessage) {
        // Shows the message's own text rather than the link label, and the target and sender names
        // run together with no separator.
        return targetNickName + senderNickName + ": " + getText();
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        final String text = CommonUtils.getString(R.string.link_msg);
        // Received messages get a "name: " prefix only when the target nickname is non-empty; sent
        // messages always get the bare label.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return text;
            } else {
                return conversation.getTargetNickName() + ": " + text;
            }
        }
        return text;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String senderNickName) {
        final String text = XiaohuiApp.getApp().getString(R.string.link_msg);
        // Same rule as the couple preview, but using the sender nickname argument.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(senderNickName)) {
                return text;
            } else {
                return senderNickName + ": " + text;
            }
        }
        return text;
    }

    public String getOuterExtendData(Long iChatMsg, Map<String, Serializable> ownerExtendData) {
        // Passes the caller's owner extras through unchanged to LinkExtendDataParse.
        return LinkExtendDataParse.getInstance().getMessageExtras(iChatMsg, this, ownerExtendData);
    }

    @Override
    public String getMsgType() {
        return "link";
    }
}
