/*
 * Describes a chatlet voice message. Each preview and notification shows the localized voice label
 * instead of any message body. getData builds a JSON descriptor of the audio file from the
 * "display" extra. Received messages are decorated per view: the consulter view wraps the label in
 * a format string, the couple view adds the target nickname only for one multi-chat type, and the
 * group view adds the supplied nickname. Sent messages show the bare label.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMComplexChatletVoice extends AbstractIMChatletContent{

    public IMComplexChatletVoice(String elementText, JSONObject jsonObject, Map<String, Serializable> source, String elementType, String display) {
        super(elementText,jsonObject,source,elementType,display);
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        // The label is read through CommonUtils here and in the couple view, and through the
        // application's getString elsewhere; both use the same resource id.
        String voice = CommonUtils.getString(R.string.user_im_media_type_voice);
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, voice);
        }else{
            return voice;
        }
    }

    @Override
    @NonNull
    public String getInfoText(String userNickName, ChatHistory chatHistory) {
        String text;
        if(TextUtils.isEmpty(userNickName)){
            text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
        }else{
            // Joins the nickname, the "says" resource and the label with no added spaces;
            // chatHistory is not used.
            text = userNickName+ XiaohuiApp.getApp().getString(R.string.user_im_says)+ XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
        }
        return text;
    }

    @Override
    @NonNull
    public String getNotificationContent(String userName, String melId, AbstractIMMessage otherMessage) {
        return userName + melId + ": " + XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        String text = CommonUtils.getString(R.string.user_im_media_type_voice);
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return text;
            } else  {
                // The type is read from the conversation's message, so getImMessage() must return
                // non-null whenever a target nickname is present.
                int multiChatType = conversation.getImMessage().getMultiChatType();
                // only chat type 1 prefixes the sender's nickname
                if(multiChatType != 1){
                    return text;
                }
                return conversation.getTargetNickName() + ": " + text;
            }
        }else {
            return text;
        }
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String userNickName) {
        String text = XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(userNickName)) {
                return text;
            } else {
                return userNickName + ": " + text;
            }
        }else {
            return text;
        }
    }


    /**
     * Returns null when the display map or its content entry is absent; otherwise returns a JSON
     * string with fileUrl, fileName and fileSource.
     */
    @Nullable
    public String getData(){
        if (getMapExtra("display") == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) getMapExtra("display").get("content");
        if(stringObjectHashMap == null){
            return null;
        }
        // A missing voiceUrl key leaves this null, and the null is passed on to guessFileName and
        // into the JSON as is.
        String voiceUrl = (String) stringObjectHashMap.get("voiceUrl");
        // With no MIME type and no content disposition, the name comes from the URL path alone;
        // for example a URL ending in /a/b.amr gives b.amr.
        String fileName = URLUtil.guessFileName(voiceUrl, null, null);
        JSONObject dataObj = JSONConstructor.builder()
                .put("fileUrl", voiceUrl)
                .put("fileName", fileName)
                .put("fileSource", "0009")
                .build();
        return dataObj.toString();
    }

    @Override
    public String getMsgType() {
        return "Chatlet_voice";
    }
}
