/*
 * Holds fixed package and activity class pairs for the security center, power keeper and app
 * manager groups. All class names are given in full, and a static getter returns each list.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingIntentMIUI {
    /**
     * A singleton list holds one entry, and any change to it throws.
     */
    private static final List<Pair<String,String>> securityCenterIntents = Collections.singletonList(
            Pair.create("com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity")
    );
    /**
     * Two entries under one package; because the list comes from Arrays.asList, entries can be set
     * in place but the list can't be resized.
     */
    private static final List<Pair<String,String>> powerKeeperIntents = Arrays.asList(
            Pair.create("com.miui.powerkeeper","com.miui.powerkeeper.ui.HiddenAppsConfigActivity"),
            Pair.create("com.miui.powerkeeper","com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity")
    );
    private static final List<Pair<String,String>> appManagerIntents = Arrays.asList(
            Pair.create("com.miui.securitycenter","com.miui.appmanager.AppManagerMainActivity"),
            Pair.create("com.miui.securitycenter","com.miui.permcenter.permissions.AppPermissionsEditorActivity"),
            Pair.create("com.miui.securitycenter","com.miui.securityscan.MainActivity")
    );
    /**
     * Returns the shared static list itself.
     */
    public static List<Pair<String,String>> getSecurityCenter() {
        return securityCenterIntents;
    }

    public static List<Pair<String,String>> getPowerKeeper() {
        return powerKeeperIntents;
    }

    public static List<Pair<String,String>> getAppManager() {
        return appManagerIntents;
    }
}
