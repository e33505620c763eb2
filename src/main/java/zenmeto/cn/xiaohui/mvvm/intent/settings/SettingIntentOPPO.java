package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The battery-usage screens of ColorOS, newer first: com.coloros.oppoguardelf, then the older
 * com.coloros.safecenter start-up manager.
 */
public class SettingIntentOPPO {
    private static final List<Pair<String,String>> powerKeeperIntents = Arrays.asList(
            Pair.create("com.coloros.oppoguardelf","com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"),
            Pair.create("com.coloros.safecenter","com.coloros.safecenter.permission.startup.StartupAppListActivity")
    );

    public static List<Pair<String,String>> getPowerKeeper() {
        return powerKeeperIntents;
    }
}
