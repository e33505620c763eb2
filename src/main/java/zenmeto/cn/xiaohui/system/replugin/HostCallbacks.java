package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;

import com.qihoo360.replugin.RePluginCallbacks;

/**
 * The host's hooks that RePlugin asks; the host keeps RePlugin's defaults.
 */
public class HostCallbacks extends RePluginCallbacks {
    public HostCallbacks(Context context) {
        super(context);
    }
}
