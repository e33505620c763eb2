/*
 * Base for desktop cloud accounts. It adds a name that serves as both the display name and the
 * display description, sets a default source id of SRC_MANUAL, and defines integer codes for
 * sources, one desktop type and device modes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public abstract class AbstractDesktop extends AbstractCloudAccount {

    /**
     * Source codes run from 1 to 8 without gaps. The fragment handler compares them with both
     * getType() and getSrcId().
     */
    public final static int SRC_MANUAL = 1;
    public final static int SRC_POWERVIEW = 2;
    public final static int SRC_SHARED = 3;
    public final static int SRC_PHONE_SHARED = 4;
    public final static int SRC_TRIAL = 5;
    public final static int SRC_VILLA = 6;
    public final static int SRC_CHAT_SHARED = 7;
    public final static int SRC_SCALE_ADDP2P = 8;// 企业扩容或渠道拉新添加点对点

    public final static int DESKTOP_TYPE_CLOUDY_DEVICE = 9;

    public final static int DEVICE_MODE_PERSON = 1;
    public final static int DEVICE_MODE_DOMAIN = 2;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getDisplayDesc() {
        return getName();
    }

    @Override
    protected int getDefaultSrcId() {
        return SRC_MANUAL;
    }
    
}
