/*
 * Holds a single package and class pair for the security center group, while the power keeper and
 * app manager groups are empty lists; static getters return all three.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

public class SettingIntentYULONG {
    private static final List<Pair<String,String>> securityCenterIntents = Collections.singletonList(
            Pair.create("com.yulong.android.security","com.yulong.android.seccenter.tabbarmain")
    );

    /**
     * Empty immutable lists, so callers get no entries rather than null.
     */
    private static final List<Pair<String,String>> powerKeeperIntents = Collections.emptyList();
    private static final List<Pair<String,String>> appManagerIntents = Collections.emptyList();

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
