/*
 * Holds fixed package and activity class pairs for three settings groups, all under one package,
 * and returns each list from a static getter.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingIntentMEIZU {
    /**
     * Every class name here begins with a dot rather than giving the full name, so code that
     * builds a component from these pairs has to handle that form.
     */
    private static final List<Pair<String, String>> securityCenterIntents = Arrays.asList(
            Pair.create("com.meizu.safe", ".permission.SmartBGActivity"),
            Pair.create("com.meizu.safe", ".permission.PermissionMainActivity"),
            Pair.create("com.meizu.safe", ".security.HomeActivity")
    );

    private static final List<Pair<String, String>> powerKeeperIntents = Collections.singletonList(
            Pair.create("com.meizu.safe", ".powerui.PowerAppPermissionActivity")
    );
    /**
     * The PermissionMainActivity entry also appears in the security center list.
     */
    private static final List<Pair<String, String>> appManagerIntents = Arrays.asList(
            Pair.create("com.meizu.safe", ".permission.AppPermissionActivity"),
            Pair.create("com.meizu.safe", ".permission.PermissionMainActivity"),
            Pair.create("com.meizu.safe", ".SecurityMainActivity")
    );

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
