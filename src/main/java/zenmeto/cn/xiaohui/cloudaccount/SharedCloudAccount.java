package zenmeto.cn.xiaohui.cloudaccount;

import java.util.Date;

/**
 * One receiver of a shared cloud account, as the "share/getto" replies list them: who it was
 * shared with (mobile, nickname, avatar), from when and until when (milliseconds, 0 for no end),
 * and whether it is ticked in a cancel-sharing list.
 */
public class SharedCloudAccount {
    private String id;
    private String fromId;
    private String mobile;
    private String nickName;
    private String avatar;
    private long validFrom;
    private long validUntil;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    /** The end of the share as a date, or null when it has none. */
    public Date getValidUntilDate() {
        return validUntil == 0 ? null : new Date(validUntil);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
