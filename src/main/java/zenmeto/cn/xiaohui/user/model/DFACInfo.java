/*
 * Parcelable item that can be selected. It holds display data plus chat addressing, a chat type,
 * image URLs and a nested list of DFFileInfo. The Parcel constructor and writeToParcel must handle
 * every field in the same order. CREATOR rebuilds instances, including the nested file list
 * through DFFileInfo.CREATOR.
 */
package zenmeto.cn.xiaohui.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 发给描述
 */

public class DFACInfo implements Parcelable ,CacheSelectedItem{
    private boolean isSelect = false;
    public String imgPath;//显示图片
    public String name;//显示名字
    public long size;

    public String userDomain;//用户域名

    /**
     * CHAT_GROUP and CHAT_POINT are the two values written into chatType; because chatType has no
     * initializer, it defaults to 0, which equals CHAT_GROUP.
     */
    public static final int CHAT_GROUP = 0;
    public static final int CHAT_POINT = 1;

    public int chatType;//区分单聊和群聊

    public String[] imgUrls;//图片
    public List<DFFileInfo> fileInfos;//文件


    public String targetAtDomain;
    public String userAtDomain;

    public DFACInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving, adding or dropping one
     * field in only one of the two methods shifts every later read.
     */
    protected DFACInfo(Parcel in) {
        // A boolean travels as one byte, so any nonzero byte reads back as true.
        isSelect = in.readByte() != 0;
        imgPath = in.readString();
        name = in.readString();
        size = in.readLong();
        userDomain = in.readString();
        chatType = in.readInt();
        imgUrls = in.createStringArray();
        // Nested file entries are rebuilt through DFFileInfo.CREATOR, so DFFileInfo's own read and
        // write order must also stay in step.
        fileInfos = in.createTypedArrayList(DFFileInfo.CREATOR);
        targetAtDomain = in.readString();
        userAtDomain = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(imgPath);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(userDomain);
        dest.writeInt(chatType);
        dest.writeStringArray(imgUrls);
        dest.writeTypedList(fileInfos);
        dest.writeString(targetAtDomain);
        dest.writeString(userAtDomain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR field that the Parcelable contract requires; without it, instances cannot be
     * read back from a Parcel.
     */
    public static final Creator<DFACInfo> CREATOR = new Creator<DFACInfo>() {
        @Override
        public DFACInfo createFromParcel(Parcel in) {
            return new DFACInfo(in);
        }

        @Override
        public DFACInfo[] newArray(int size) {
            return new DFACInfo[size];
        }
    };

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
