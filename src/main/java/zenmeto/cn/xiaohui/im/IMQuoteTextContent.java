/*
 * Text message content that also carries a list of quoted sub-messages, parsed with Gson from the
 * "quote_list" request extra. All display behaviour comes from IMTextContent; only the reported
 * type and the quote list differ.
 */
package zenmeto.cn.xiaohui.im;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMQuoteTextContent extends IMTextContent {
    /**
     * Starts empty, so it stays an empty list when the request has no quote_list extra.
     */
    private List<IMQuoteSubMsgContent> quoteSubMsgContents = new ArrayList<>();

    public IMQuoteTextContent(String text, MessageType messageType, JSONObject requestExtras, String msgType) {
        super(text, messageType, requestExtras, msgType);
        try {
            if (requestExtras.has("quote_list")) {
                // The extra holds a JSON array string that is turned into typed
                // IMQuoteSubMsgContent objects through the TypeToken.
                quoteSubMsgContents = GsonUtil.jsonToList(requestExtras.optString("quote_list"), new TypeToken<List<IMQuoteSubMsgContent>>() {}.getType());
            }
        } catch (Exception e) {
            // On any parse failure the list falls back to empty and construction still completes.
            quoteSubMsgContents = new ArrayList<>();
            e.printStackTrace();
        }
    }

    @Override
    public String getMsgType() {
        // A non-blank explicit msgType wins, then tip messages report "tip", and everything else
        // reports "quote_text".
        if (StringUtils.isNotBlank(msgType))return msgType;
        if (messageType == MessageType.tip)return "tip";
        return "quote_text";
    }

    public List<IMQuoteSubMsgContent> getQuoteSubMsgContents() {
        return quoteSubMsgContents;
    }
}
