/*
 * Holds one subscription topic read from the JSON keys TOPIC_CODE, VISIT_URL, TOPIC_NAME and
 * ICON_URL, and passes it between Android components as a Parcelable. The parcel constructor reads
 * the four strings in the same order that writeToParcel writes them, starting with iconPath, so
 * the two must always change together.
 */
package zenmeto.cn.xiaohui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubcribleTypeInfo implements Parcelable {
    @SerializedName("TOPIC_CODE")
    public String subscribeType = "abc";
    @SerializedName("VISIT_URL")
    public String subscribeLink;
    @SerializedName("TOPIC_NAME")
    public String name = "abc";
    @SerializedName("ICON_URL")
    public String iconPath;
    public SubcribleTypeInfo() {
    }

    protected SubcribleTypeInfo(Parcel in) {
        iconPath = in.readString();
         subscribeType=in.readString();
         subscribeLink=in.readString();
         name=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iconPath);
            dest.writeString( subscribeType);
            dest.writeString(subscribeLink);
            dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this: the framework uses it to rebuild single instances and typed arrays.
     */
    public static final Creator<SubcribleTypeInfo> CREATOR = new Creator<SubcribleTypeInfo>() {
        @Override
        public SubcribleTypeInfo createFromParcel(Parcel in) {
            return new SubcribleTypeInfo(in);
        }

        @Override
        public SubcribleTypeInfo[] newArray(int size) {
            return new SubcribleTypeInfo[size];
        }
    };
}
