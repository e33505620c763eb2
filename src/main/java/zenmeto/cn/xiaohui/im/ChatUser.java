/*
 * Serializable value object for one chat participant: identity, display names, contact fields,
 * avatar URL and local avatar file path, a JSON array of nicknames, a remark and a quit flag. The
 * nickname array is not Serializable, so it is transient and carried through Java serialization as
 * its JSON text by the custom writeObject and readObject pair. Those two methods must read back in
 * exactly the order they write, default fields first.
 */
package zenmeto.cn.xiaohui.im;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserGrade;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatUser implements Serializable {

    /**
     * Default domain kept until setChatDomain replaces it; no other method in this class reads or
     * changes it.
     */
    private String chatDomain = "chat.example";
    private String chatUserName;
    private String  trueName;
    private String avatarURL;
    private String avatarPath;

    private String xiaohuiId;
    private UserGrade userGrade;
    private String mobile;
    private String email;
    private String weChat;
    private transient JSONArray nicknames;
    private String remark;
    private boolean quit;

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public String getChatDomain() {
        return chatDomain;
    }

    public void setChatDomain(String chatDomain) {
        this.chatDomain = chatDomain;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }


    public void setXiaohuiId(String xiaohuiId) {
        this.xiaohuiId = xiaohuiId;
    }

    public void setUserGrade(UserGrade userGrade) {
        this.userGrade = userGrade;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public String getXiaohuiId() {
        return xiaohuiId;
    }

    public UserGrade getUserGrade() {
        return userGrade;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setNicknames(JSONArray nicknames) {
        this.nicknames = nicknames;
    }

    public JSONArray getNicknames() {
        return nicknames;
    }

    /**
     * Builds a new list on each call, so changes to the returned list never reach the array. It is
     * empty when no array is set, and optString turns non-string elements into their string form.
     */
    public List<String> getNicknameList(){
        LinkedList<String> result = new LinkedList<>();
        if(nicknames != null) {
            for(int i = 0; i < nicknames.length(); i++) {
                result.add(nicknames.optString(i));
            }
        }
       return result;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    /**
     * Writes the default fields first, then the nickname array as a JSON string, or null when no
     * array is set.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(nicknames == null ? null : nicknames.toString());
    }

    /**
     * Reads in the same order as writeObject. A string that does not parse as a JSON array fails
     * deserialization with InvalidObjectException, so nicknames are not left silently empty.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        try {
            nicknames = s == null ? null : new JSONArray(s);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

}
