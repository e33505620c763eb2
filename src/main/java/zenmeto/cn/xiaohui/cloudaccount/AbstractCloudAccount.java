/*
 * Base for cloud accounts deserialized from JSON and passed around as Serializable. It holds the
 * common id, source id, share status, validity bounds, sender details, remark and editable flag,
 * and subclasses supply the default source id and display text. Share state is exposed through
 * isShared and isSharing, which compare shareStatus with the SHARE_STATUS constants.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common base class of cloud accounts.
 */
public abstract class AbstractCloudAccount implements Serializable {

    /**
     * Values compared against shareStatus; 1 means isSharing, 2 means isShared.
     */
    public static final int SHARE_STATUS_NONE = 0;
    public static final int SHARE_STATUS_SEND = 1;
    public static final int SHARE_STATUS_RECEIVE = 2;

    private String id;
    /**
     * Set from getDefaultSrcId during base-class construction, before subclass fields are
     * initialized, so implementations must not rely on subclass instance fields; a JSON "src_id"
     * value overrides it.
     */
    @SerializedName("src_id") private int srcId = getDefaultSrcId();
    @SerializedName("share_status") private int shareStatus;
    @SerializedName("valid_from") private Long validFrom;
    @SerializedName("valid_until") private Long validUntil;
    private String fromMobile;
    private String fromNickName;

    private String remark;

    private boolean editable;

    public boolean isShared() {
        return getShareStatus() == SHARE_STATUS_RECEIVE;
    }
    // Source ids 3, 7 and 4 count as shared accounts
    public boolean isSharedBySource(){
        return getSrcId()==3 ||getSrcId()==7 || getSrcId()== 4;
    }

    public boolean isSharing() {
        return getShareStatus() == SHARE_STATUS_SEND;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * A missing end bound reads as 0, while getValidFrom returns null when its bound is missing.
     */
    public Long getValidUntil() {
        return validUntil == null ? 0L : validUntil;
    }

    public void setValidUntil(Long validUntil) {
        this.validUntil = validUntil;
    }

    public String getFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(String fromMobile) {
        this.fromMobile = fromMobile;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    /**
     * Must return a value without subclass state, because it is called while the base class is
     * still being constructed.
     */
    protected abstract int getDefaultSrcId();

    private boolean beingShared;

    /**
     * @return The user-facing display name.
     */
    public abstract String getDisplayName();

    /**
     * @return The user-facing description.
     */
    public abstract String getDisplayDesc();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }
}
