/*
 * Holds fixed lists of package and activity class pairs for three settings screens, with no
 * entries for the app manager group.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

public class SettingIntentLenovo {
    private static final List<Pair<String,String>> securityCenterIntents = Collections.singletonList(
            Pair.create("com.lenovo.security",".homepage.HomePageActivity")
    );

    private static final List<Pair<String,String>> powerKeeperIntents = Collections.singletonList(
            Pair.create("com.lenovo.powersetting",".PowerSettingActivity")
    );
    /**
     * Collections.emptyList is immutable and shared, so callers get an empty list, never null, and
     * can't add to it.
     */
    private static final List<Pair<String,String>> appManagerIntents = Collections.emptyList();

    /**
     * All three getters return the stored lists themselves.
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
