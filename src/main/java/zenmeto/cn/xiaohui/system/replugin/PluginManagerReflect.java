/*
 * Kicks off the plugin SDK's update check: init passes the context to the SDK, then start hands
 * startSdkTasks to a global work thread. That task asks LocationUtil for a location refresh. In
 * the refresh callback it obtains an object by reflection and passes it to checkPluginUpdates.
 * checkPluginUpdates posts a DispatchRequest describing the installed plugins and the device to
 * DISPATCH_URL. On a successful reply it hands the returned plugin data back to that object
 * through its method b. The started flag is the class's only mutable state, and later calls to
 * start return early once it is set.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.qihoo360.replugin.sdk.PluginConfig;
import com.qihoo360.replugin.sdk.PluginManager;
import com.qihoo360.replugin.sdk.a_2;
import com.qihoo360.replugin.sdk.c.d;
import com.qihoo360.replugin.sdk.device.DeviceUtils;
import com.qihoo360.replugin.sdk.device.LocationUtil;
import com.qihoo360.replugin.sdk.device.PackageUtils;
import com.qihoo360.replugin.sdk.model.Plugin;
import com.qihoo360.replugin.sdk.model.request.DispatchRequest;
import com.qihoo360.replugin.sdk.model.response.PluginList;
import com.qihoo360.replugin.sdk.net.EasyNet;
import com.qihoo360.replugin.sdk.net.IRequest;
import com.qihoo360.replugin.sdk.net.IResponseListener;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class PluginManagerReflect {

    private static final String TAG = PluginManagerReflect.class.getSimpleName();

    /**
     * Returned by getLocalIpAddress when no non-loopback IPv4 address is found or interface
     * enumeration throws.
     */
    private static final String DEFAULT_IP = "192.168.0.1";
    private static final String DISPATCH_URL = "https://api.dc.360.cn/api/replugin/dispatch";

    /**
     * Set by start before the work is queued and never reset, so every start call after the first
     * returns at once.
     */
    private static boolean started = false;

    /**
     * Runs the SDK setup steps in this order and then start; PluginUpgradeManager's fallback paths
     * also call start directly, which the started flag turns into a no-op after the first run.
     */
    public static void init(Context context) {
        PluginManager.init(null);
        a_2.a(context);
        start(context);
    }

    public static void start(Context context) {
        if (started) return;
        started = true;
        // The SDK work runs off the caller's thread; the log below records only when it was
        // queued, not when it finished.
        HandlerThreadUtils.runOnGlobalWorkThread(() -> startSdkTasks(context));
        LogUtils.d(TAG, "replugin sdk start time：" + System.currentTimeMillis());
    }

    private static void startSdkTasks(final Context context) {
        // Registers the location refresh first; the reflective call below runs right after,
        // without waiting for the refresh callback.
        LocationUtil.getInstance(context).refreshLocation((refresh, location) -> onLocationRefreshed(refresh, location));
        try {
            // Loads the class by name, creates an instance with its no-arg constructor and invokes
            // its declared no-arg method a; setAccessible lets a non-public method be called. Any
            // failure, such as a missing class or method, is only logged.
            Class<?> aClass = Class.forName("com.qihoo360.replugin.sdk.a.a");
            Object o = aClass.newInstance();
            Method method = aClass.getDeclaredMethod("a");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(o);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,e.toString());
        }
    }

    /**
     * Runs when LocationUtil reports back, so the dispatch request is built after the refresh
     * completes. Both callback arguments are unused here; the static method a of the named class
     * is invoked with a null receiver, and its result becomes the target passed to
     * checkPluginUpdates.
     */
    private static void onLocationRefreshed(Location refresh, LocationUtil location) {
        try {
            Class<?> loadClass = Class.forName("com.qihoo360.replugin.sdk.b.a");
            Method method = loadClass.getDeclaredMethod("a");
            if (method != null) {
                method.setAccessible(true);
                Object o = method.invoke(null);
                checkPluginUpdates(o);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,e.toString());
        }
    }

    private static void checkPluginUpdates(final Object target) {
        List<Plugin> plugins = d.a();
        // With no plugin entries there is nothing to ask about, so no request is sent.
        if (plugins == null || plugins.size() == 0) {
            LogUtils.d(TAG, "no plugin installed");
            return;
        }

        DispatchRequest dispatchRequest = buildDispatchRequest(plugins);
        IRequest iRequest = (IRequest) EasyNet.newInstance().async();
        // The request is asynchronous; the listener methods run whenever the reply arrives, after
        // this method has returned.
        iRequest.request(DISPATCH_URL, dispatchRequest, new IResponseListener<PluginList>() {
            @Override
            public void onSuccess(PluginList pluginList) {
                // Only a non-null reply that reports success is forwarded: its data list goes to
                // the target's declared method b(List) by reflection, and reflection errors are
                // only logged.
                if (pluginList != null && pluginList.isSuccess()) {
                    try {
                        Method method = target.getClass().getDeclaredMethod("b", List.class);
                        if (method != null) {
                            method.setAccessible(true);
                            method.invoke(target, pluginList.getData());
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.toString());
                    }
                } else {
                    // A null reply logs an empty detail; otherwise the server's error message and
                    // number are appended.
                    LogUtils.e(TAG, "check plugins update request error :" + (pluginList == null ? "" : (pluginList.errmsg + " " + pluginList.errno)));
                }
            }

            @Override
            public void onError(int errorNo, int errorCode, String errorMessage, Bundle header) {
                LogUtils.e(TAG, "check plugins update request error :" + errorNo + " " + errorCode);
            }
        });
    }

    /**
     * Every condition field except location is always set, while lat, lng and area stay unset when
     * no current location is known.
     */
    private static DispatchRequest buildDispatchRequest(List<Plugin> plugins) {
        DispatchRequest dispatchRequest = new DispatchRequest();
        dispatchRequest.setAppKey(PluginConfig.getAppKey());
        dispatchRequest.setPluginList(plugins);

        DispatchRequest.Condition condition = new DispatchRequest.Condition();
        condition.setDev(PluginConfig.isDev());
        // nextInt yields 0 up to range minus one, e.g. 0 to 99 for a range of 100; a range of zero
        // or less makes nextInt throw IllegalArgumentException.
        condition.setRand(new Random().nextInt(PluginConfig.getRandomRange()));

        condition.setIp(getLocalIpAddress(a_2.a()));
        condition.setIsp(DeviceUtils.getSimOperator(a_2.a()));
        condition.setModel(Build.MODEL);
        condition.setM2(DeviceUtils.getDeviceM2(a_2.a()));
        condition.setNt(DeviceUtils.getDetailNetworkType(a_2.a()));

        condition.setAppVersionCode(PackageUtils.getPackageVersionCode(a_2.a(), a_2.a().getPackageName()));
        condition.setRepluginVersionCode(PluginConfig.getSDKVersion());

        Location currentLocation = LocationUtil.getInstance(a_2.a()).getCurrentLocation();
        if (currentLocation != null) {
            double lat = currentLocation.getLatitude();
            double lng = currentLocation.getLongitude();
            condition.setLat(lat);
            condition.setLng(lng);
            Address address = LocationUtil.getInstance(a_2.a()).getAddress(a_2.a(), lat, lng);
            // When geocoding yields no address, the area is sent as an empty string rather than
            // left unset.
            condition.setArea(address == null ? "" : address.getAdminArea());
        }

        dispatchRequest.setConditions(condition);

        return dispatchRequest;
    }

    /**
     * 获取当前ip地址
     */
    private static String getLocalIpAddress(Context context) {
        // Returns the first non-loopback IPv4 address in interface enumeration order, so IPv6 and
        // loopback addresses are passed over.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException is logged and falls through to DEFAULT_IP rather than propagating.
            LogUtils.e(TAG, ex);
        }

        return DEFAULT_IP;
    }
}
