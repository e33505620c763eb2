package zenmeto.cn.xiaohui.wakeup.listener;

import android.util.Log;

import zenmeto.cn.xiaohui.wakeup.WakeUpResult;

/** Base wake-up listener: logs each wake-up word heard; subclasses add what follows. */
public class SimpleWakeupListener {
    private static final String TAG = "SimpleWakeupListener";

    public void onSuccess(String word, WakeUpResult result) {
        Log.i(TAG, "wake-up word heard: " + word);
    }
}
