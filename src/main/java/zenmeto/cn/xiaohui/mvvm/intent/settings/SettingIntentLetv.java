/*
 * Holds one package and activity class pair each for the security center and power keeper groups,
 * plus an empty app manager list, all exposed through static getters.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

public class SettingIntentLetv {
    /**
     * singletonList is immutable, so any attempt to change the returned list throws.
     */
    private static final List<Pair<String,String>> securityCenterIntents = Collections.singletonList(
            Pair.create("com.letv.android.letvsafe","com.letv.android.letvsafe.AutobootManageActivity")
    );

    private static final List<Pair<String,String>> powerKeeperIntents = Collections.singletonList(
            Pair.create("com.letv.android.letvsafe","com.letv.android.letvsafe.BackgroundAppManageActivity")
    );
    /**
     * Empty rather than null, so callers can loop over it without a check.
     */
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
