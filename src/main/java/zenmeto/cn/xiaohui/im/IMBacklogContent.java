/*
 * Text content tagged "backlog": it passes "backlog" as the type to IMTextContent and reports the
 * same value from getMsgType.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMBacklogContent extends IMTextContent {
    public IMBacklogContent(String text, MessageType messageType, JSONObject jsonObject) {
        super(text, messageType, jsonObject, "backlog");
    }

    @Override
    public String getMsgType() {
        return "backlog";
    }

}
