package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The battery screen of Samsung's device care, in its global (com.samsung.android.lool) and
 * Chinese (com.samsung.android.sm_cn) packages.
 */
public class SettingIntentSamSung {
    private static final List<Pair<String,String>> powerKeeperIntents = Arrays.asList(
            Pair.create("com.samsung.android.lool","com.samsung.android.sm.ui.battery.BatteryActivity"),
            Pair.create("com.samsung.android.sm_cn","com.samsung.android.sm.ui.battery.BatteryActivity")
    );

    public static List<Pair<String,String>> getPowerKeeper() {
        return powerKeeperIntents;
    }
}
