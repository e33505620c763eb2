/*
 * Holds fixed lists of pairs, each made of a package name and an activity class name, for three
 * groups of system settings screens under two system manager package names. A static getter hands
 * out each list.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

public class SettingIntentHUAWEI {
    /**
     * Class names come in two forms, in full or starting with a dot, so code that builds a
     * component from a pair has to accept both. Entries under the second package give the full
     * class name, and it begins with the first package's name, not its own.
     */
    private static final List<Pair<String, String>> securityCenterIntents = Arrays.asList(
            Pair.create("com.huawei.systemmanager", ".startupmgr.ui.StartupNormalAppListActivity"),
            Pair.create("com.huawei.systemmanager", ".optimize.bootstart.BootStartActivity"),

            Pair.create("com.huawei.systemmanager", ".startupmgr.ui.StartupAwakedAppListActivity"),
            Pair.create("com.huawei.systemmanager", ".appcontrol.activity.StartupAppControlActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupAwakedAppListActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")
    );

    /**
     * Arrays.asList lists have a fixed size: set still works, but add or remove throws, and the
     * getters return these shared instances.
     */
    private static final List<Pair<String, String>> powerKeeperIntents = Arrays.asList(
            Pair.create("com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"),
            Pair.create("com.huawei.systemmanager", ".power.ui.HwPowerManagerActivity"),
            Pair.create("com.huawei.systemmanager", ".power.ui.HwPowerManagerActivity"),
            Pair.create("com.huawei.systemmanager", ".optimize.process.ProtectActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
    );
    /**
     * Both entries name the same class under the two packages.
     */
    private static final List<Pair<String, String>> appManagerIntents = Arrays.asList(
            Pair.create("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"),
            Pair.create("com.hihonor.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
    );

    /**
     * Returns the shared list itself, not a copy, so a change made by one caller would be seen by
     * every other caller.
     */
    public static List<Pair<String, String>> getSecurityCenter() {
        return securityCenterIntents;
    }

    public static List<Pair<String, String>> getPowerKeeper() {
        return powerKeeperIntents;
    }

    public static List<Pair<String, String>> getAppManager() {
        return appManagerIntents;
    }
}
