/*
 * A cloud account login screen for desktops with no site account tab, and loading site accounts
 * does nothing.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountLoginActivity;

public class DesktopLoginActivity extends CloudAccountLoginActivity {

    @Override
    protected boolean hasSiteAccountTab() {
        return false;
    }

    @Override
    protected void loadSiteAccounts() {

    }


}
