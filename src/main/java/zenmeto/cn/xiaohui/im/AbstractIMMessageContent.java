/*
 * Holds a chat message's content as a JSONObject together with a parallel map of extras, and reads
 * typed values from that map. Both constructors fill the map and the JSON keys. The typed getters
 * read only the map when it exists, and fall back to the object's own JSON keys when it is null.
 * resetJson pushes the map's contents back into the JSON, and clone gives the copy its own map.
 * Subclasses supply the message type and every display text, and may narrow the withdraw, forward
 * and delete permissions, which all default to true.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractIMMessageContent extends JSONObject implements Serializable ,Cloneable{
    private static String TAG = "AbstractIMMessageContent";
    private static final long serialVersionUID = 762508508425139227L;
    /**
     * Typed store read by every getter. The JSON constructor always creates it, so the JSON
     * fallbacks in the getters run only when the map constructor receives null.
     */
    private Map<String, Serializable> extras;

    public AbstractIMMessageContent(Map<String, Serializable> map) {
        super(map);
        // The caller's map itself is kept, not a copy, so later changes to it show up in the
        // getters.
        extras = map;
    }

    public AbstractIMMessageContent(JSONObject json) {
        // The extras map is filled before the keys are copied into this object; put skips a null
        // json and leaves this object without keys.
        initExtras(json);
        put(json);
    }

    private void initExtras(JSONObject json) {
        //初始化extra
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.putAll(JSONUtil.getExtras(json));
    }

    private void put(JSONObject json) {
        if(json!=null){
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // Each top-level value is copied by reference. A key that fails is logged and
                    // skipped, so the remaining keys are still copied.
                    super.put(key,json.get(key));
                } catch (JSONException e) {
                    Log.e(TAG,e.getMessage(),e);
                }
            }
        }
    }

    public boolean isWithdrawable() {
        return true;
    }

    /**
     * 是否可转发,子类如需控制该选项，灵活重载
     */
    public boolean isFrowardable(){
        return true;
    }


    public boolean isDeletable() {
        return true;
    }

    @NonNull
    public abstract String getInfoText(
            String userAtDomain
            , ChatHistory chatHistory);

    /**
     *  根据extras重置json内容
     */
    public void resetJson() {
        // Keys in extras overwrite matching JSON keys. Keys found only in the JSON stay as they
        // are, since put never removes anything.
        JSONObject json = JSONUtil.getJSON(extras);
        put(json);
    }

    @Nullable
    public Number getNumberExtra(String key) {
        if (extras != null) {
            Serializable serializable = extras.get(key);
            if (serializable instanceof Number) {
                return (Number) serializable;
            } else if (serializable instanceof String) {
                // Only whole numbers in int range parse: "12" gives 12, while "12.5" or
                // "3000000000" give null.
                try {
                    return Integer.parseInt((String) serializable);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            try {
                return getLong(key);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    @Nullable
    public String getStringExtra(String key) {
        if (extras != null) {
            Serializable serializable = extras.get(key);
            if(serializable == null)return null;

            if(serializable instanceof String){
                return (String) extras.get(key);
            }else{
                // Non-string values are turned into text, so a stored 5 comes back as "5".
                return String.valueOf(serializable);
            }
        } else {
            try {
                return getString(key);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    @Nullable
    public Long getLongExtra(String key) {
        if (extras != null) {
            Serializable serializable = extras.get(key);
            // Missing keys and every non-numeric value, including the string "5", give
            // 0L rather than null.
            if(serializable == null)return 0L;
            if(serializable instanceof Number){
                return ((Number) serializable).longValue();
            }else{
                return 0L;
            }
        } else {
            try {
                return getLong(key);
            } catch (JSONException e) {
                return 0L;
            }
        }
    }

    @Nullable
    public Boolean getBooleanExtra(String key) {
        if (extras != null) {
            if (!extras.containsKey(key)) {
                return null;
            } else {
                Serializable serializable = extras.get(key);
                if (serializable instanceof Boolean) {
                    return (Boolean) serializable;
                } else if (serializable instanceof String) {
                    // "1" and any casing of "true" read as true, and every other string is false.
                    // A key present with a non-string, non-Boolean value such as the number 1
                    // gives null.
                    return  "1".equals(serializable) || Boolean.parseBoolean((String) serializable);
                } else {
                    return null;
                }
            }
        } else {
            try {
                return getBoolean(key);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    public List<Map<String,Serializable>> getListExtra(String key) {
        if (extras != null) {
            Serializable serializable = extras.get(key);
            if(serializable instanceof List){
                // Returns the stored list itself, so changes made by the caller alter the extras;
                // the empty list returned below is immutable.
                return (List<Map<String, Serializable>>) extras.get(key);
            }else{
                return Collections.emptyList();
            }
        } else {
            try {
                return JSONUtil.getListExtras(getJSONArray(key));
            } catch (JSONException e) {
                return Collections.emptyList();
            }

        }
    }

    public Map<String,Serializable> getMapExtra(String key) {
        if (extras != null) {
            Serializable serializable = extras.get(key);
            if(serializable instanceof Map){
                return (Map<String, Serializable>) extras.get(key);
            }else{
                return Collections.emptyMap();
            }
        } else {
            try {
                return JSONUtil.getExtras(getJSONObject(key));
            } catch (JSONException e) {
                return Collections.emptyMap();
            }

        }
    }

    public abstract String getMsgType();



    @NonNull
    public abstract String getNotificationContent(String type,String imUserName, AbstractIMMessage message);

    @NonNull
    public abstract String getConsulterConversationText(Conversation conversation);

    @NonNull
    public abstract String getGroupConversationText(Conversation conversation, String idOfUser);

    @NonNull
    public abstract String getCoupleConversationText(Conversation conversation);

    @Override
    protected AbstractIMMessageContent clone() throws CloneNotSupportedException {
        AbstractIMMessageContent copy =
                (AbstractIMMessageContent) super.clone();
        if(extras!=null){
            // The copy gets its own extras map, so later puts on one object's map do not show in
            // the other; the map's values themselves are shared.
            copy.extras = new HashMap<>(extras);
        }
        try {
            // Each key of the copy is overwritten with the value parsed from this object's
            // serialized JSON. A parse failure is only logged, and the copy is still returned.
            copy.put(new JSONObject(super.toString()));
        } catch (JSONException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return copy;
    }
}
