/*
 * Builds the JSON text of the xh-data extension: create_time, "type" and "data-type" both set to
 * the data type, optional extra key-value pairs, and the data payload. newMessageExtras instead
 * parses an existing payload and replaces its create_time. JSON errors are logged and whatever was
 * built so far is returned.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseExtendDataParser {

    private static String TAG = BaseExtendDataParser.class.getSimpleName();

    /**
     * Order matters: kv entries are put after type and create_time and can override them, while
     * data and offical are put last and win over kv. E.g. kv {"type":"x"} gives type "x". offical
     * is data's boolean, or false when absent.
     */
    String buildExtendJson(Long createTime, @NonNull JSONObject data,String dataType,@Nullable Map<String, Serializable> kv) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("type", dataType);
            extend.put("data-type",dataType);
            extend.put("create_time", createTime);
            if(kv!=null) {
                for (String key : kv.keySet()) {
                    extend.put(key, kv.get(key));
                }
            }
            extend.put("data", data);
            extend.put("offical",data.optBoolean("offical"));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return extend.toString();
    }

    /**
     * On any parse failure it returns an empty object with no create_time. A null createTime
     * removes create_time, as JSONObject.put does with a null value.
     */
    public static JSONObject newMessageExtras(Long createTime, @NonNull String extendData) {
        JSONObject extend=null;
        try {
            extend = new JSONObject(extendData);
            extend.put("create_time", createTime);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Log.e(TAG, "parse extendData failed:" + extendData);
            extend = new JSONObject();
        }
        return extend;
    }

    /**
     * Static form without offical; kv can override create_time and the two type keys, but not
     * data.
     */
    public static String getMessageExtras(Long createTime, String dataType, Map<String, Serializable> kv, JSONObject data) {
        final JSONObject extend = new JSONObject();
        try {
            extend.put("create_time", createTime);
            extend.put("data-type", dataType);
            extend.put("type", dataType);
            if(kv!=null) {
                for (String key : kv.keySet()) {
                    extend.put(key, kv.get(key));
                }
            }
            extend.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return extend.toString();
    }

    /**
     * data is stored as a JSON string value rather than a nested object, so readers must parse it
     * again.
     */
    public static String getMessageExtrasPlus(Long createTime, String dataType, Map<String, Serializable> kv, String data) {
        final JSONObject extend = new JSONObject();
        try {
            extend.put("create_time", createTime);
            extend.put("data-type", dataType);
            extend.put("type", dataType);
            if(kv!=null) {
                for (String key : kv.keySet()) {
                    extend.put(key, kv.get(key));
                }
            }
            extend.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return extend.toString();
    }

}
