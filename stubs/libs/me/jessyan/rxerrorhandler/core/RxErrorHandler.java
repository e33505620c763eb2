package me.jessyan.rxerrorhandler.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for RxErrorHandler (me.jessyan:rxerrorhandler, not served): the global handler that
 * {@link me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber} hands every error to. The app
 * configures no ResponseErrorListener, so, as in the library, an error is only reported in the
 * log.
 */
public class RxErrorHandler {
    private static final String TAG = "RxErrorHandler";

    public RxErrorHandler(Context context) {
    }

    public void handleError(Throwable throwable) {
        Log.w(TAG, "request failed", throwable);
    }
}
