/*
 * Builds the JSON text attached as extra data to mini-program (chatlet) messages, in two shapes.
 * Both methods start from the same base of create time, "data-type" and "type", add a
 * "chatlet-data" object only when an id is given, and add each optional section only when its
 * input is non-empty. A JSONException is logged, and whatever was built up to that point is still
 * returned as a string.
 */
package zenmeto.cn.xiaohui.im;

import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序消息扩展数据解析器
 *
 */
public class ChatLetExtendDataParser {
    private static String LOG_TAG = ChatLetExtendDataParser.class.getSimpleName();
    /**
     * Created eagerly; the parser holds no state, so one instance serves all callers.
     */
    private static ChatLetExtendDataParser INSTANCE = new ChatLetExtendDataParser();
    public static ChatLetExtendDataParser getInstance() {
        return INSTANCE;
    }

    /**
     * Third-party shape: both type fields are "chatlet/third-party", the parameter map is wrapped
     * under "request-data" and the given JSON object goes under "data". With org.json, a null
     * createTime or chatletName removes that key instead of storing a null.
     */
    public String getSimpleChatLetExtras(Long createTime, JSONObject serializable,
                                         Map<String, Serializable> parameters, String chatletId, String chatletName) {
        JSONObject records = new JSONObject();
        try {
            records.put("create_time", createTime);
            records.put("data-type", "chatlet/third-party");
            records.put("type", "chatlet/third-party");
            if(chatletId != null) {
                JSONObject chatletData = new JSONObject();
                chatletData.put("chatlet-id", chatletId);
                chatletData.put("chatlet-name", chatletName);
                records.put("chatlet-data", chatletData);
            }

            if(parameters != null && parameters.size() > 0) {
                records.put("request-data", JSONObject.wrap(parameters));
            }

            if(serializable != null && serializable.length() > 0) {
                records.put("data", serializable);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return records.toString();
    }

    /**
     * Chatlet shape: both type fields are "Chatlet", and parameters are converted by
     * JSONUtil.getJSON under "request-data".
     */
    public String getComplexChatLetExtras(Long createTime, Map<String, Object> parameters,
                                          String chatletId, String chatletName, Map<String, Serializable> extendData) {
        JSONObject records = new JSONObject();
        try {
            records.put("create_time", createTime);
            records.put("data-type", "Chatlet");
            records.put("type", "Chatlet");
            if(chatletId != null) {
                JSONObject chatletData = new JSONObject();
                chatletData.put("chatlet-id", chatletId);
                chatletData.put("chatlet-name", chatletName);
                records.put("chatlet-data", chatletData);
            }

            if(parameters != null && parameters.size() > 0) {
                records.put("request-data", JSONUtil.getJSON(parameters));
            }

            // Entries are written after the fixed keys, so an extendData key such as "type"
            // replaces the "Chatlet" value set above.
            if(extendData != null && extendData.size() > 0) {
                for(String keys:extendData.keySet()) {
                    records.put(keys, extendData.get(keys));
                }
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return records.toString();
    }

}
