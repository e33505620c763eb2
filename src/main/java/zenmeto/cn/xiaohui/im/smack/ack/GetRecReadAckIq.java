/*
 * Builds the IQ that asks for read receipts of several conversations. Each id is cut at its first
 * '@' and marked groupchat when the full id contains "conference". The resulting JSON array goes
 * into the value attribute of one dialogue element.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import java.util.List;

import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;

/**
 * 已读消息回执查询使用的iq节
 */
public class GetRecReadAckIq extends IQ {
    public static final String NAMESPACE = "http://zenmeto.cn/getAllRcvReadAck";
    public static final String ELEMENT_NAME = "query";
    private List<String> userIds;

    public GetRecReadAckIq(List<String> userIds) {
        super(ELEMENT_NAME, NAMESPACE);
        this.userIds = userIds;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // A null list produces an empty query with no dialogue child.
        if (userIds == null) {
            xml.rightAngleBracket();
            return xml;
        }
        JSONArray array = new JSONArray();
        for (String userId : userIds) {
            String id = userId;
            // "u1@host" becomes "u1"; ids without '@' are kept whole.
            if (!TextUtils.isEmpty(userId) && userId.contains("@")) {
                id  = userId.substring(0, userId.indexOf("@"));
            }
            // The type is tested on the full userId, so the part after '@' still counts, and every
            // entry must be non-null here.
            array.put(JSONConstructor.builder()
                    .put("id",id)
                    .put("type",userId.contains("conference") ? "groupchat" : "chat")
                    .build());
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("value", array.toString());
        xml.closeEmptyElement();
        return xml;
    }
}
