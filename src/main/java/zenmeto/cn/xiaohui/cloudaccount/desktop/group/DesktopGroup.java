/*
 * Desktop group model built on AbstractDesktop; Gson reads total_desktop and allow_share into the
 * renamed fields. Sharer details are kept in a Desktop.From object: setFromMobile and
 * setFromNickName write both it and the parent, creating From on demand, while the getters read
 * only From and return "" when it is absent. isSharedBySource uses From when present and otherwise
 * falls back to the parent's share status and source codes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.user.UserService;

public class DesktopGroup extends AbstractDesktop {
    @SerializedName("total_desktop")
    private int desktopSize = 0;
    private Desktop.From from;
    @SerializedName("allow_share")
    private boolean allowShare;
    /**
     * Starts as the immutable empty list, so callers replace it through setDesktops rather than
     * adding to it.
     */
    private List<Desktop> desktops = Collections.emptyList();
    private String deskGroupId;

    @Override
    public boolean isSharedBySource() {
        // Example: the sender mobile differs from the current user's and validUntil is nonzero,
        // which gives true; the same mobile, or validUntil 0, gives false.
        if (from != null) {
            return !Objects.equals(from.mobile, UserService.getInstance().getCurrentUser().getMobile())
                    && getValidUntil() != 0;
        } else {
            return getShareStatus() == 2 || getSrcId() == 3 || getSrcId() == 7 || getSrcId() == 4;
        }
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public int getDesktopSize() {
        return desktopSize;
    }

    public void setDesktopSize(int desktopSize) {
        this.desktopSize = desktopSize;
    }

    public List<Desktop> getDesktops() {
        return desktops;
    }

    public void setDesktops(List<Desktop> desktops) {
        this.desktops = desktops;
    }

    public String getDeskGroupId() {
        return deskGroupId;
    }

    public void setDeskGroupId(String deskGroupId) {
        this.deskGroupId = deskGroupId;
    }

    @Override
    public void setFromNickName(String from_nickname) {
        super.setFromNickName(from_nickname);
        if (this.from == null) {
            this.from = new Desktop.From();
        }
        this.from.nickname = from_nickname;
    }

    @Override
    public void setFromMobile(String from_mobile) {
        super.setFromMobile(from_mobile);
        if (this.from == null) {
            this.from = new Desktop.From();
        }
        this.from.mobile = from_mobile;
    }

    /**
     * Stores the object, then the setters write the same values back into it and mirror them into
     * the parent; null leaves the parent's fields unchanged.
     */
    public void setFrom(Desktop.From from) {
        this.from = from;
        if (from == null) {
            return;
        }
        setFromMobile(from.mobile);
        setFromNickName(from.nickname);

    }

    @Override
    public String getFromMobile() {
        if (this.from == null) {
            return "";
        }
        return from.mobile;
    }

    @Override
    public String getFromNickName() {
        if (this.from == null) {
            return "";
        }
        return from.nickname;
    }

    /**
     * A Boolean wrapper, so it stays null until set.
     */
    private Boolean select;

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}
