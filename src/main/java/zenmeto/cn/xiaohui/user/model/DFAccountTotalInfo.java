/*
 * Parcelable, selectable account entry that bundles display fields, a flag for the logged-in
 * account, a nested Param of request values and a list of linked DFACInfo conversations. Param is
 * itself Parcelable and written inside the outer parcel. Each Parcel constructor reads fields in
 * the same order as its writeToParcel. The outer list is rebuilt through DFACInfo.CREATOR, which
 * in turn rebuilds DFFileInfo lists, so all three classes' orders must stay in step.
 */
package zenmeto.cn.xiaohui.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 账号信息顶层
 */

public class DFAccountTotalInfo implements Parcelable,CacheSelectedItem {

    /**
     * Required by Parcelable; it builds instances through the protected Parcel constructor,
     * bypassing the three-argument one.
     */
    public static final Creator<DFAccountTotalInfo> CREATOR = new Creator<DFAccountTotalInfo>() {
        @Override
        public DFAccountTotalInfo createFromParcel(Parcel in) {
            return new DFAccountTotalInfo(in);
        }

        @Override
        public DFAccountTotalInfo[] newArray(int size) {
            return new DFAccountTotalInfo[size];
        }
    };

    /**
     * Public and written first in the parcel, ahead of the selection flag, so any reordering must
     * also change the Parcel constructor.
     */
    public boolean isCurrentLoginAccount = false;
    private boolean isSelect = false;
    public String imgPath;//显示图片
    public String name;//显示名字
    public String enterpriseType;
    public long size;
    /**
     * Nested request parameters, written with writeParcelable and read back with Param's class
     * loader.
     */
    public Param param;//请求参数
    /**
     * Conversations linked to this account, each a full DFACInfo parcel.
     */
    public List<DFACInfo> associationConversations;//关联的会话
    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public void setSelect(boolean select) {
        isSelect = select;
    }
    /**
     * The only public constructor sets just the three display fields; param and
     * associationConversations stay null and size stays 0 until assigned directly.
     */
    public DFAccountTotalInfo(String imgPath,String name,String enterpriseType){
        this.imgPath = imgPath;
        this.name = name;
        this.enterpriseType = enterpriseType;
    }

    /**
     * Mirrors writeToParcel step by step: two flag bytes, three strings, the size, the nested
     * Param, then the typed list.
     */
    protected DFAccountTotalInfo(Parcel in) {
        isCurrentLoginAccount = in.readByte() != 0;
        isSelect = in.readByte() != 0;
        imgPath = in.readString();
        name = in.readString();
        enterpriseType = in.readString();
        size = in.readLong();
        // Uses Param's class loader so the framework can resolve the Param class name written by
        // writeParcelable.
        param = in.readParcelable(Param.class.getClassLoader());
        associationConversations = in.createTypedArrayList(DFACInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCurrentLoginAccount ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(imgPath);
        dest.writeString(name);
        dest.writeString(enterpriseType);
        dest.writeLong(size);
        dest.writeParcelable(param, flags);
        dest.writeTypedList(associationConversations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Request values that travel inside the outer parcel; it has no no-argument constructor, so
     * instances come only from the five-argument constructor or CREATOR.
     */
    public static class Param implements Parcelable {
        public String imUser;
        public String userAdDomain;
        public long chatServerId;
        public String imDomain;
        public String userName;

        public Param(String imUser,String userAdDomain,long chatServerId,String imDomain,String userName){
            this.imUser = imUser;
            this.userAdDomain = userAdDomain;
            this.chatServerId = chatServerId;
            this.imDomain = imDomain;
            this.userName = userName;
        }

        /**
         * Read order (string, string, long, string, string) must match writeToParcel below.
         */
        protected Param(Parcel in) {
            imUser = in.readString();
            userAdDomain = in.readString();
            chatServerId = in.readLong();
            imDomain = in.readString();
            userName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imUser);
            dest.writeString(userAdDomain);
            dest.writeLong(chatServerId);
            dest.writeString(imDomain);
            dest.writeString(userName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }

}
