/*
 * Mirrors an Android autofill service, API 26 and later, onto HostModuleService.call under module
 * id 1001 with sub-ids 20 to 26. The service is passed as requester, and each callback's arguments
 * go in a map keyed by parameter name. The proxy never answers fill or save requests itself: the
 * FillCallback and SaveCallback travel inside the map, so answering them is left to whatever
 * receives the call. Return values of all calls are ignored.
 */
package zenmeto.cn.xiaohui.system.replugin.proxy;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.FillCallback;
import android.service.autofill.FillRequest;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;

@TargetApi(Build.VERSION_CODES.O)
public class AutofillServiceProxy extends AutofillService {

    private static final String TAG = "AutofillServiceProxy";

    private static final int MODULE_ID = 1001;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate() is called.");
        HostModuleService.call(MODULE_ID, 20, this, null, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, Object> params = new HashMap<>();
        params.put("intent", intent);
        params.put("flags", flags);
        params.put("startId", startId);
        Log.d(TAG, "onStartCommand() is called.");
        // Forwarding has no effect on the start mode; the value returned is always the one from
        // super.onStartCommand.
        HostModuleService.call(MODULE_ID, 21, this, params, null);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected() {
        // For setup callbacks super runs first and the call is forwarded afterwards.
        super.onConnected();
        Log.d(TAG, "onConnected() is called.");
        HostModuleService.call(MODULE_ID, 22, this, null, null);
    }

    @Override
    public void onSaveRequest(@NonNull SaveRequest request, @NonNull SaveCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("request", request);
        // The callback is only handed over, never invoked here, so the request stays unanswered
        // unless the receiver of sub-id 23 answers it.
        params.put("callback", callback);
        Log.d(TAG, "onSaveRequest() is called.");
        HostModuleService.call(MODULE_ID, 23, this, params, null);
    }

    @Override
    public void onFillRequest(@NonNull FillRequest request, @NonNull CancellationSignal cancellationSignal, @NonNull FillCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("request", request);
        // The cancellation signal is passed along untouched so the receiver of sub-id 24 can watch
        // it while it prepares the FillCallback response.
        params.put("cancellationSignal", cancellationSignal);
        params.put("callback", callback);
        Log.d(TAG, "onFillRequest() is called.");
        HostModuleService.call(MODULE_ID, 24, this, params, null);
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected() is called.");
        // Teardown callbacks forward before calling super, so the receiver runs while the
        // framework teardown has not yet happened.
        HostModuleService.call(MODULE_ID, 25, this, null, null);
        super.onDisconnected();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() is called.");
        HostModuleService.call(MODULE_ID, 26, this, null, null);
        super.onDestroy();
    }
}
