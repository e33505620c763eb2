/*
 * Describes a login domain entry with its chat server credentials and address. It is read from
 * JSON through Gson field names and can be passed between Android components as a Parcelable. The
 * parcel constructor and writeToParcel must handle the fields in the same order and with matching
 * types.
 */
package zenmeto.cn.xiaohui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginDomainInfo implements Parcelable {
    private  String uid;//门户用户 id
    private String domain;//域 id
    /**
     * SerializedName maps the snake_case JSON keys; uid, domain and recommend_image match their
     * keys by field name.
     */
    @SerializedName("im_user_name")
    private String imUserName;//自有 im 用户名
    @SerializedName("im_user_pwd")
    private String imUserPwd;//自有 im 用户密码
    @SerializedName("chatserver_id")
    private long chatserverId;
    @SerializedName("chatserver_api")
    private String chatserverApi;//当前用户名下域的api
    private String recommend_image;//域的图片
    @SerializedName("updated_at")
    private String updatedAt;//更新时间
    @SerializedName("tacit")
    private int tacit;

    /**
     * Reads in exactly the order writeToParcel writes: four strings, a long, three strings, then
     * an int. A field added to one side must go at the same position on the other, or every later
     * value shifts.
     */
    protected LoginDomainInfo(Parcel in) {
        uid = in.readString();
        domain = in.readString();
        imUserName = in.readString();
        imUserPwd = in.readString();
        chatserverId = in.readLong();
        chatserverApi = in.readString();
        recommend_image = in.readString();
        updatedAt = in.readString();
        tacit = in.readInt();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public void setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
    }

    public long getChatserverId() {
        return chatserverId;
    }

    public void setChatserverId(long chatserverId) {
        this.chatserverId = chatserverId;
    }

    public String getChatserverApi() {
        return chatserverApi;
    }

    public void setChatserverApi(String chatserverApi) {
        this.chatserverApi = chatserverApi;
    }

    public String getRecommend_image() {
        return recommend_image;
    }

    public void setRecommend_image(String recommend_image) {
        this.recommend_image = recommend_image;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean getTacit() {
        return tacit == 1;
    }

    /**
     * Writes only 1 or 0, so values set through this method always round-trip through getTacit.
     */
    public void setTacit(boolean tacit) {
        this.tacit = tacit ? 1 : 0;
    }

    /**
     * Android looks up this field by name to rebuild instances from a parcel; newArray only
     * allocates the typed array.
     */
    public static final Creator<LoginDomainInfo> CREATOR = new Creator<LoginDomainInfo>() {
        @Override
        public LoginDomainInfo createFromParcel(Parcel in) {
            return new LoginDomainInfo(in);
        }

        @Override
        public LoginDomainInfo[] newArray(int size) {
            return new LoginDomainInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(domain);
        dest.writeString(imUserName);
        dest.writeString(imUserPwd);
        dest.writeLong(chatserverId);
        dest.writeString(chatserverApi);
        dest.writeString(recommend_image);
        dest.writeString(updatedAt);
        dest.writeInt(tacit);
    }
}
