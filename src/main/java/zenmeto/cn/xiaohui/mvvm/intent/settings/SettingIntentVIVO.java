/*
 * Holds fixed package and activity class pairs for three settings groups, using full class names,
 * and returns each list from a static getter.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingIntentVIVO {
    /**
     * The two entries use different packages, so a caller can't assume there is one package per
     * group.
     */
    private static final List<Pair<String,String>> securityCenterIntents = Arrays.asList(
            Pair.create("com.iqoo.secure","com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            Pair.create("com.vivo.permissionmanager","com.vivo.permissionmanager.activity.PurviewTabActivity")
    );

    private static final List<Pair<String,String>> powerKeeperIntents = Collections.singletonList(
            Pair.create("com.vivo.abe","com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity")
    );
    /**
     * The app manager entry shares its package with the first security center entry.
     */
    private static final List<Pair<String,String>> appManagerIntents = Collections.singletonList(
            Pair.create("com.iqoo.secure","com.iqoo.secure.MainActivity")
    );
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
