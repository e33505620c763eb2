package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Registered by the Application for connectivity changes: when the device is back online the
 * chat connection reconnects at once instead of waiting for its own retry.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        LogUtils.v(TAG, "network connected: " + connected);
        if (connected) {
            CommonMessageService.getInstance().tryReconnect(false);
        }
    }
}
