/*
 * Builds the preview and notification strings for a chatlet tip message from the "content" entry
 * of the "display" extra map held by the parent. Each conversation view first falls back to an
 * empty string when the map or entry is missing. It then uses conversation.isReceive() to decide
 * how to decorate received text: the consulter view wraps it in a resource format string, and the
 * couple and group views put a non-empty sender name and ": " in front. The notification uses
 * getText() rather than the display map.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMComplexChatletTipContent extends AbstractIMChatletTipContent {


    /**
     * Hands all five values to the parent unchanged; the class declares no fields, so every getter
     * reads state the parent holds.
     */
    public IMComplexChatletTipContent(String elementText, JSONObject displayObj, Map<String, Serializable> source, String elementType, String text) {
        super(elementText,displayObj,source,elementType,text);
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        Map<String, Serializable> mapExtra = getMapExtra("display");
        String elementText = "";
        if(mapExtra != null) {
            Object content = mapExtra.get("content");
            // A null entry becomes "" here, because String.valueOf would otherwise turn a null
            // object into the text "null".
            elementText = content == null ? "" : String.valueOf(content);
        }
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, elementText);
        }else{
            return elementText;
        }
    }

    @Override
    @NonNull
    public String getInfoText(String userName, ChatHistory chatHistory) {
        Map<String, Serializable> mapExtra = getMapExtra("display");
        String text = "";
        if(mapExtra != null) {
            Object content = mapExtra.get("content");
            // userName and chatHistory are ignored, so the result is only the display content.
            text = StringUtils.valueOf(content);
        }
        return text;
    }

    @Override
    @NonNull
    public String getNotificationContent(String userName, String melId, AbstractIMMessage otherMessage) {
        // userName and melId are joined with no separator; for example "Ann" and "01" give "Ann01:
        // " followed by getText().
        return userName + melId + ": " + getText();
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        Map<String, Serializable> mapExtra = getMapExtra("display");
        String elementText = "";
        if(mapExtra != null) {
            Object content = mapExtra.get("content");
            elementText = content == null ? "" : String.valueOf(content);
        }
        if (conversation.isReceive()) {
            // An empty or null nickname drops the prefix so this branch does not produce a leading
            // ": ".
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return elementText;
            } else {
                return conversation.getTargetNickName() + ": " + elementText;
            }
        }else {
            return elementText;
        }

    }

    @Override
    public String getMsgType() {
        return "Chatlet_tip";
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String userName) {
        Map<String, Serializable> mapExtra = getMapExtra("display");
        String elementText = "";
        if(mapExtra != null) {
            Object content = mapExtra.get("content");
            elementText = content == null ? "" : String.valueOf(content);
        }
        if (conversation.isReceive()) {
            // The group view takes the name from the caller's userName argument, not from the
            // conversation's target nickname as the couple view does.
            if (TextUtils.isEmpty(userName)) {
                return elementText;
            } else {
                return userName + ": " + elementText;
            }
        }else {
            return elementText;
        }
    }
}
