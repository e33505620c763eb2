/*
 * Parses the extension JSON string attached to a chat message into typed fields and keeps the raw
 * string as well. The constructor reads type, data-type, create_time, a headline flag, an
 * "offical" flag and the "datax" array. Nested objects replace the empty defaults only when the
 * incoming ones are present. JSONObject and JSONArray are not Serializable, so writeObject and
 * readObject store them as JSON text and rebuild them. Both methods use one fixed field order,
 * which must stay the same in each.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendData implements Serializable {
    private String type;
    @SerializedName(value = "data-type")
    private String dataType;
    @SerializedName(value = "create_time")
    private Long createTime;
    @SerializedName(value = "is_headline")
    private boolean headline;
    //obj类型data
    private JSONObject chatletData = new JSONObject();
    /**
     * Starts as an empty object and is replaced by "request-data" when present, even if that
     * object is empty.
     */
    private JSONObject requestData = new JSONObject();
    /**
     * Filled from data.cross; stays an empty object when "data" is missing, empty or has no
     * "cross".
     */
    private JSONObject acrossDomainCaller = new JSONObject();
    /**
     * Filled from "data" or "response-data"; stays an empty object when neither is present and
     * non-empty.
     */
    private JSONObject data = new JSONObject();
    /**
     * optJSONArray returns null when "datax" is missing, so this can be null after parsing even
     * though it starts empty.
     */
    private JSONArray dataArray = new JSONArray();
    private boolean fromOfficalCloud;
    /**
     * The raw input string; stays null when the input is empty.
     */
    private String extendData;
    private static final String TAG = ExtendData.class.getName();

    public ExtendData(String extendData) {
        // Empty input keeps the defaults: null strings and createTime, false flags, empty objects
        // and an empty array.
        if (TextUtils.isEmpty(extendData)) return;
        try {
            this.extendData = extendData;
            // Malformed text throws JSONException here and is only logged below, so extendData is
            // already set while the parsed fields keep their defaults.
            JSONObject chatData = new JSONObject(extendData);
            this.type = chatData.optString("type");
            this.dataType = chatData.optString("data-type");
            // optLong gives 0 for a missing key, so createTime is 0, not null, after parsing any
            // valid input.
            this.createTime = chatData.optLong("create_time");
            // True for any non-blank value but false: "is_headline": 1 counts as a headline,
            // "is_headline": false (or "false") does not.
            this.headline = StringUtils.isNotBlank(chatData.optString("is_headline")) && chatData.optBoolean("is_headline", true);
            JSONObject data = chatData.optJSONObject("data");
            JSONObject respData = chatData.optJSONObject("response-data");
            JSONObject reqData = chatData.optJSONObject("request-data");
            JSONObject chatletData = chatData.optJSONObject("chatlet-data");
            // optBoolean gives false when "offical" is missing or not a boolean.
            fromOfficalCloud = chatData.optBoolean("offical");
            dataArray = chatData.optJSONArray("datax");
            if (data != null && data.length() > 0) {
                this.data = data;
                JSONObject across = this.data.optJSONObject("cross");
                if (across != null) {
                    this.acrossDomainCaller = across;
                }
            }
            // response-data wins over data when both are non-empty; e.g.
            // {"data":{"a":1,"cross":{"c":1}},"response-data":{"b":2}} gives data {"b":2} while
            // acrossDomainCaller is still {"c":1}.
            if (respData != null && respData.length() > 0) {
                this.data = respData;
            }
            if (reqData != null) {
                this.requestData = reqData;
            }
            // Like request-data, chatlet-data replaces the default whenever present, even if
            // empty.
            if (chatletData != null) {
                this.chatletData = chatletData;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public boolean isHeadline() {
        return headline;
    }

    public void setHeadline(boolean headline) {
        this.headline = headline;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

    public void setDataArray(JSONArray dataArray) {
        this.dataArray = dataArray;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
    public JSONObject getChatletData() {
        return chatletData;
    }

    public void setChatletData(JSONObject chatletData) {
        this.chatletData = chatletData;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    public boolean isFromOfficalCloud() {
        return fromOfficalCloud;
    }

    public void setFromOfficalCloud(boolean fromOfficalCloud) {
        this.fromOfficalCloud = fromOfficalCloud;
    }

    public String getExtendData() {
        return extendData;
    }

    public JSONObject getAcrossDomainCaller() {
        return acrossDomainCaller;
    }

    @Nullable
    public String getMessageId() {
        JSONObject data = getData();
        if (data != null) {
            return data.optString("message_id");
        } else {
            return null;
        }
    }

    /**
     * Writes each JSON value as its string form, or null, in the same order readObject reads them
     * back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(type);
        out.writeObject(dataType);
        out.writeObject(createTime);
        out.writeBoolean(headline);
        out.writeObject(chatletData == null ? null : chatletData.toString());
        out.writeObject(requestData == null ? null : requestData.toString());
        out.writeObject(acrossDomainCaller == null ? null : acrossDomainCaller.toString());
        out.writeObject(data == null ? null : data.toString());
        out.writeObject(dataArray == null ? null : dataArray.toString());
        out.writeBoolean(fromOfficalCloud);
        out.writeObject(extendData);
    }

    /**
     * Reads fields in exactly the order writeObject wrote them; JSON text that fails to parse is
     * rethrown as InvalidObjectException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        type = (String) in.readObject();
        dataType = (String) in.readObject();
        createTime = (Long) in.readObject();
        headline = in.readBoolean();
        try {
            chatletData = toJsonObject((String) in.readObject());
            requestData = toJsonObject((String) in.readObject());
            acrossDomainCaller = toJsonObject((String) in.readObject());
            data = toJsonObject((String) in.readObject());
            String array = (String) in.readObject();
            dataArray = array == null ? null : new JSONArray(array);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
        fromOfficalCloud = in.readBoolean();
        extendData = (String) in.readObject();
    }

    private static JSONObject toJsonObject(String text) throws JSONException {
        // A null string maps back to null, so a field written as null is restored as null rather
        // than as an empty object.
        return text == null ? null : new JSONObject(text);
    }
}
