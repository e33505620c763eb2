/*
 * Builds the host's RePluginConfig, turning on plugin signature checks when the app's meta-data
 * carries a plugin_sign value, and attaches host event and general callbacks built from the stored
 * context.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

public class RepluginCallback {

    private static final String TAG = "RepluginCallback";
    private Context context;

    public RepluginCallback(Context context) {
        this.context = context;
    }

    public RePluginConfig createConfig() {
        RePluginConfig c = new RePluginConfig();

        try {
            // Verification is switched on only after the certificate is registered; a missing
            // value, missing meta-data or lookup failure leaves the config default and is only
            // logged.
            String pluginSign = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("plugin_sign");
            if (!TextUtils.isEmpty(pluginSign)) {
                RePlugin.addCertSignature(pluginSign);
                c.setVerifySign(true);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        c.setEventCallbacks(new HostEventCallbacks(this.context));
        c.setCallbacks(new HostCallbacks(this.context));
        // Lets plugins fall back to host classes for classes they cannot find themselves.
        c.setUseHostClassIfNotFound(true);
        c.setOptimizeArtLoadDex(true);

        return c;
    }
}
