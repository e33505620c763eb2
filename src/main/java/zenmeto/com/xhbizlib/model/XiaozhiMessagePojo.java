/*
 * Holds one Xiaozhi device record and carries it between screens, either as a Serializable or as a
 * Parcelable. The Parcel constructor and writeToParcel must visit the eleven stored fields in the
 * same order, using matching read and write calls; CREATOR is how Android rebuilds the object from
 * that stream. The check flag is transient and is not written to the parcel, so it starts false in
 * every copy made either way.
 */
package zenmeto.com.xhbizlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A Xiaozhi device (remote-sensing terminal) as the server reports it: its terminal id (pdId),
 * name, binding state and the action it asks for (actionType 1 or 3 log in, 2 unlocks the screen).
 */
public class XiaozhiMessagePojo extends BasePojo implements Serializable, Parcelable {
    private Integer id;
    private String pdId;
    private String name;
    private Integer chatserverId;
    private String status;
    private Integer actionType;
    private String bindTime;
    private String unBindTime;
    private String createTime;
    private String remark;
    /**
     * sort is a primitive int, so a value the server leaves out is 0, and it travels with
     * writeInt/readInt rather than writeValue.
     */
    private int sort;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getChatserverId() {
        return chatserverId;
    }

    public void setChatserverId(Integer chatserverId) {
        this.chatserverId = chatserverId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getUnBindTime() {
        return unBindTime;
    }

    public void setUnBindTime(String unBindTime) {
        this.unBindTime = unBindTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** Ticked in a selecting list; a screen state only, never sent or stored. */
    private transient boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public XiaozhiMessagePojo() {
    }

    /** Pickers hand a chosen device back in an intent; its fields go in the order written below. */
    protected XiaozhiMessagePojo(Parcel in) {
        // readValue with Integer's class loader returns the boxed value or null. This matches the
        // writeValue calls for id, chatserverId and actionType, so a missing value stays null
        // instead of becoming 0.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        pdId = in.readString();
        name = in.readString();
        chatserverId = (Integer) in.readValue(Integer.class.getClassLoader());
        status = in.readString();
        actionType = (Integer) in.readValue(Integer.class.getClassLoader());
        bindTime = in.readString();
        unBindTime = in.readString();
        createTime = in.readString();
        remark = in.readString();
        // sort is read last. A new field must be added at the same position here and in
        // writeToParcel; otherwise every later field is read from the wrong slot.
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a device whose actionType is null is written with writeValue's null marker, and
        // the Parcel constructor reads it back as null, not 0.
        dest.writeValue(id);
        dest.writeString(pdId);
        dest.writeString(name);
        dest.writeValue(chatserverId);
        dest.writeString(status);
        dest.writeValue(actionType);
        dest.writeString(bindTime);
        dest.writeString(unBindTime);
        dest.writeString(createTime);
        dest.writeString(remark);
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<XiaozhiMessagePojo> CREATOR = new Creator<XiaozhiMessagePojo>() {
        @Override
        public XiaozhiMessagePojo createFromParcel(Parcel in) {
            return new XiaozhiMessagePojo(in);
        }

        @Override
        public XiaozhiMessagePojo[] newArray(int size) {
            // newArray only allocates; its slots stay null until Android fills them.
            return new XiaozhiMessagePojo[size];
        }
    };
}
