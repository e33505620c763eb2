/*
 * Application base that exposes a static accessor and a connectivity check. The instance field is
 * read by getBaseApp but never assigned here, so a subclass must set it before anything calls
 * getBaseApp. isConnected picks between two Android APIs by SDK level.
 */
package zenmeto.cn.xiaohui.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.multidex.MultiDexApplication;


public abstract class BaseApplication extends MultiDexApplication {

    protected static BaseApplication instance;

    public static BaseApplication getBaseApp() {
        return instance;
    }

    /**
     * 判断网络是否已经连接
     */
    public boolean isConnected() {
        // Returns false outright when the connectivity service is unavailable.
        ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // From Android 10 only the active network's capabilities are consulted; older versions
        // scan every network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android 10
            Network activeNetwork = connectivity.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(activeNetwork);
            // A null capabilities result, for example when nothing is active, counts as
            // disconnected.
            if (networkCapabilities == null){
                return false;
            }
            // Only cellular or Wi‑Fi transport counts, so an active network using any other
            // transport, such as ethernet, yields false.
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

        } else {
            //android 原来的方法

            Network[] networks = connectivity.getAllNetworks();
            // Any single connected network is enough to return true; an empty array falls through
            // to false.
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }            return false;
        }


    }
}
