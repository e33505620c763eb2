/*
 * Parcelable, selectable description of a file with display and origin fields and local image
 * paths. setFilePath fills the name and size from the file system and marks the entry for display.
 * The Parcel constructor and writeToParcel must list all fields in one shared order, and DFACInfo
 * relies on CREATOR to rebuild its file lists.
 */
package zenmeto.cn.xiaohui.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * description: 文件需要信息
 */

public class DFFileInfo implements Parcelable,CacheSelectedItem {

    private boolean isSelect = false;
    /**
     * Becomes true only through setFilePath or a parcel that carried true; a plain new instance
     * keeps it false.
     */
    public boolean isShowFile = false;
    public String imgPath;//用于显示
    public String fileName;
    public long size;

    public String fromNameDomain;//来源
    public String fromName;//来源

    public String filePath;

    public String localImgPath;//本地地址
    public String localThumbPath;//本地缩略图地址
    public DFFileInfo() {

    }

    /**
     * The parcel order differs from the declaration order: isShowFile is read eighth, after
     * filePath, matching where writeToParcel writes it.
     */
    protected DFFileInfo(Parcel in) {
        isSelect = in.readByte() != 0;
        imgPath = in.readString();
        fileName = in.readString();
        size = in.readLong();
        fromNameDomain = in.readString();
        fromName = in.readString();
        filePath = in.readString();
        isShowFile = in.readByte() != 0;

        localImgPath = in.readString();
        localThumbPath = in.readString();
    }

    /**
     * Derives the other fields from the path, so set it after any manual fileName or size; e.g.
     * "/sdcard/a/b.pdf" gives fileName "b.pdf" and size equal to that file's byte length.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // A null path makes the File constructor throw NullPointerException before any field after
        // filePath changes.
        File file = new File(filePath);
        fileName = file.getName();
        // File.length() returns 0 for a missing file, so a bad path still sets isShowFile to true
        // with size 0.
        size = file.length();
        isShowFile = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(imgPath);
        dest.writeString(fileName);
        dest.writeLong(size);
        dest.writeString(fromNameDomain);
        dest.writeString(fromName);
        dest.writeString(filePath);
        dest.writeByte((byte) (isShowFile ? 1 : 0));
        dest.writeString(localImgPath);
        dest.writeString(localThumbPath);
    }

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DFFileInfo> CREATOR = new Creator<DFFileInfo>() {
        @Override
        public DFFileInfo createFromParcel(Parcel in) {
            return new DFFileInfo(in);
        }

        @Override
        public DFFileInfo[] newArray(int size) {
            return new DFFileInfo[size];
        }
    };
}
