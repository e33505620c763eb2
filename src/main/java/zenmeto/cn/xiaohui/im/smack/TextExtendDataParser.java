/*
 * Builds the JSON extras string attached to outgoing IM messages: a creation time, a type and
 * data-type pair chosen from the message type and the payload's "type" field, any caller-supplied
 * custom entries, and the payload itself under "data". Two entry paths produce this layout, and
 * getMessageExtrasPlus also flags messages sent to the current user's robot. The parser keeps no
 * per-call state, so one eagerly created instance serves every caller.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class TextExtendDataParser {
    private static TextExtendDataParser instance = new TextExtendDataParser();
    private static String logTag = TextExtendDataParser.class.getSimpleName();

    public static TextExtendDataParser getInstance() {
        return instance;
    }

    /**
     * When params is null no type keys are written and "data" is dropped, because org.json's put
     * with a null value removes the key; getMessageExtras only turns this object into a string.
     */
    public JSONObject getMessageExtrasJson(Long time, MessageType messageType, Map<String, Serializable> customEntryMap, JSONObject params){
        JSONObject messageExtras = new JSONObject();
        try {
            messageExtras.put("create_time", time);
            if (params != null) {
                Object type = params.opt("type");
                // The branches run in order and the tip message type wins over the payload.
                // Example: {"type":5} sets both keys to "chatlet/cloudaccount"; {"type":"backlog"}
                // sets only data-type, leaving no "type" key; an unknown string such as "image"
                // falls through to "text".
                if (MessageType.tip.equals(messageType)) {
                    messageExtras.put("type", "tip");
                    messageExtras.put("data-type", "tip");
                } else if ((type instanceof Number)) {
                    messageExtras.put("data-type", "chatlet/cloudaccount");
                    messageExtras.put("type", "chatlet/cloudaccount");
                } else if (type != null && type.equals("chatlet/third-party")) {
                    messageExtras.put("data-type", "chatlet/third-party");
                } else if (type != null && type.equals("backlog")) {
                    messageExtras.put("data-type", "backlog");
                }else if (type != null && type.equals("pending-task")) {
                    messageExtras.put("data-type", "pending-task");
                }else if (type != null && type.equals("richText")) {
                    messageExtras.put("data-type", "richText");
                }else if (type != null && type.equals("request")) {
                    messageExtras.put("data-type", "request");
                } else if (type != null && type.equals("pwd_cloud")) {
                    messageExtras.put("type", "pwd_cloud");
                    messageExtras.put("data-type", "pwd_cloud");
                }else {
                    messageExtras.put("type", "text");
                    messageExtras.put("data-type", "text");
                }

            }
            // Custom entries go in after the type keys, so a custom "type", "data-type" or
            // "create_time" replaces the computed value, while a custom "data" is overwritten by
            // the payload put next.
            if (customEntryMap != null){
                Set<String> keys = customEntryMap.keySet();
                for (String key : keys) {
                    messageExtras.put(key, customEntryMap.get(key));
                }
            }
            messageExtras.put("data", params);
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(),e);
        }
        return messageExtras;
    }
    public String getMessageExtras(Long time, MessageType messageType, Map<String, Serializable> customEntryMap, JSONObject params){
        return getMessageExtrasJson(time,messageType,customEntryMap,params).toString();
    }
    /**
     * Same layout as getMessageExtrasJson, but time and message type come from textExtendVarsData.
     * Its type chain is shorter, so payload types "richText", "request" and "pwd_cloud" end up as
     * "text" here.
     */
    public String getMessageExtrasPlus(TextExtendVarsData textExtendVarsData,Map<String, Serializable> customEntryMap, JSONObject params){
        JSONObject messageExtras = new JSONObject();
        try {
            messageExtras.put("create_time", textExtendVarsData.getTime());
            if (params != null) {
                Object type = params.opt("type");
                if (MessageType.tip.equals(textExtendVarsData.getMessageType())) {
                    messageExtras.put("type", "tip");
                    messageExtras.put("data-type", "tip");
                } else if ((type instanceof Number)) {
                    messageExtras.put("data-type", "chatlet/cloudaccount");
                    messageExtras.put("type", "chatlet/cloudaccount");
                } else if (type != null && type.equals("chatlet/third-party")) {
                    messageExtras.put("data-type", "chatlet/third-party");
                } else if (type != null && type.equals("backlog")) {
                    messageExtras.put("data-type", "backlog");
                }else if (type != null && type.equals("pending-task")) {
                    messageExtras.put("data-type", "pending-task");
                }else {
                    messageExtras.put("type", "text");
                    messageExtras.put("data-type", "text");
                }
            }
            if (customEntryMap != null){
                Set<String> keys = customEntryMap.keySet();
                for (String key : keys) {
                    messageExtras.put(key, customEntryMap.get(key));
                }
            }
            messageExtras.put("data", params);
            // Needs a current user; when that user has a robot name, targetAtDomain must be
            // non-null because startsWith is called on it. A target beginning with the robot name
            // adds is_robot true, otherwise the key is absent.
            String robotName = UserService.getInstance().getCurrentUser().getImRobotName();
            if (robotName != null && textExtendVarsData.getTargetAtDomain().startsWith(robotName)){
                messageExtras.put("is_robot",true);
            }
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(),e);
        }
        return messageExtras.toString();
    }
}
