/*
 * Singleton that builds the extras JSON for link messages by delegating to BaseExtendDataParser.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;

public class LinkExtendDataParse extends BaseExtendDataParser {

    private static String tag = "LinkExtendDataParse";
    private static LinkExtendDataParse instance = new LinkExtendDataParse();

    public static LinkExtendDataParse getInstance() {
        return instance;
    }

    /**
     * Forwards its arguments to buildExtendJson with the fixed type "link";
     * ImForwardUrlContent.getOuterExtendData is one caller.
     */
    public String getMessageExtras(Long iChatMsg,
                                   @NonNull AbstractIMMessageContent abstractMessageBody,
                                   Map<String, Serializable> ownerExtendData) {

        return super.buildExtendJson(iChatMsg, abstractMessageBody, "link", ownerExtendData);
    }


}
