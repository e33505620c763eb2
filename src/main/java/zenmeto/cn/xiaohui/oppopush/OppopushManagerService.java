package zenmeto.cn.xiaohui.oppopush;

import android.util.Log;

/**
 * Stand-in for the OPPO push channel: no OPPO push service runs on this device, so it reports the
 * channel as unsupported and registration gets no token (the app then uses JPush).
 */
public class OppopushManagerService {
    public static final String PUSH_TOKEN_KEY = "oppopushtoken";
    private static final String TAG = "OppopushManagerService";
    private static volatile OppopushManagerService instance;

    public static OppopushManagerService getInstance() {
        if (instance == null) {
            synchronized (OppopushManagerService.class) {
                if (instance == null) {
                    instance = new OppopushManagerService();
                }
            }
        }
        return instance;
    }

    public boolean isSupportPush() {
        return false;
    }

    public void register() {
        Log.i(TAG, "OPPO push is not available on this device; no token registered");
    }
}
