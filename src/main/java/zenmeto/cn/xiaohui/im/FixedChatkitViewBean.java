/*
 * Holds one fixed chat toolkit entry: its ChatkitType, an icon drawable id, a name string id and
 * an optional IconUriListener, with plain getters and setters.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.skin.IconUriListener;

public class FixedChatkitViewBean extends ChatkitViewBean{
    private ChatkitType chatkitType;
    private int iconDrawable;
    private int nameStrId;
    private IconUriListener uriListener;
    /**
     * The no-argument constructor below leaves both ids at 0 and the type and listener null until
     * setters fill them.
     */
    public FixedChatkitViewBean(ChatkitType chatkitType, int iconDrawable, int nameStrId, IconUriListener iconUriListener) {
        this.chatkitType =chatkitType;
        this.iconDrawable = iconDrawable;
        this.nameStrId = nameStrId;
        this.uriListener = iconUriListener;
    }

    public FixedChatkitViewBean(){

    }

    public void setChatkitType(ChatkitType chatkitType) {
        this.chatkitType = chatkitType;
    }

    public ChatkitType getChatkitType() {
        return chatkitType;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public int getNameStrId() {
        return nameStrId;
    }

    public void setNameStrId(int nameStrId) {
        this.nameStrId = nameStrId;
    }
    public void setUriListener(IconUriListener uriListener) {
        this.uriListener = uriListener;
    }
    /**
     * Null when the entry was built without a listener or through the no-argument constructor.
     */
    @Nullable
    public IconUriListener getUriListener() {
        return uriListener;
    }

    /**
     * Leaves uriListener out of the output.
     */
    @Override
    public String toString() {
        return "FixedChatkitViewBean{" +
                ", chatkitType=" + chatkitType +
                ", iconDrawable=" + iconDrawable +
                ", nameStrId=" + nameStrId +
                '}';
    }
}
