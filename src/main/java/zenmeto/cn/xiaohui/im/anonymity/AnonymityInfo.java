/*
 * Holds a user's anonymous identity in a chat room, made of an id, a display name and an avatar.
 * It converts that identity, or a JSON object, into a serializable map keyed anonymity,
 * anonymity_name and anonymity_avatar.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnonymityInfo implements Serializable {

    private long id;

    private String anonymityName;

    private String anonymityAvatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAnonymityName() {
        return anonymityName;
    }

    public void setAnonymityName(String anonymityName) {
        this.anonymityName = anonymityName;
    }

    public String getAnonymityAvatar() {
        return anonymityAvatar;
    }

    public void setAnonymityAvatar(String anonymityAvatar) {
        this.anonymityAvatar = anonymityAvatar;
    }


    /**
     * Always sets anonymity to 1 and leaves out the id. Name and avatar go in as stored and may be
     * null.
     */
    public Map<String, Serializable> getAnonymityMap(){
        Map<String, Serializable> anonymityInfo = new HashMap<>();
        anonymityInfo.put("anonymity", 1);
        anonymityInfo.put("anonymity_name", getAnonymityName());
        anonymityInfo.put("anonymity_avatar", getAnonymityAvatar());
        return anonymityInfo;
    }

    @Nullable
    public static Map<String, Serializable> getAnonymityMap(JSONObject dataJson) {
        if (dataJson != null) {
            Map<String, Serializable> anonymityInfo = new HashMap<>();
            anonymityInfo.put("anonymity", dataJson.optInt("anonymity"));
            anonymityInfo.put("anonymity_name", dataJson.optString("anonymity_name"));
            anonymityInfo.put("anonymity_avatar", dataJson.optString("anonymity_avatar"));
            return anonymityInfo;
        } else return null;
    }
}
