package zenmeto.cn.xiaohui.janus.sdk.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Routes the call's sound: while registered, plugging in a headset turns the loudspeaker off,
 * and unplugging it turns the loudspeaker back on.
 */
public class VoiceBroadcast extends BroadcastReceiver {

    private static final String TAG = "VideoCall>>VoiceBroadcast";
    private final Context context;
    private final ActionHandler actionHandler;
    private boolean registered = false;

    public VoiceBroadcast(Context context, ActionHandler actionHandler) {
        this.context = context;
        this.actionHandler = actionHandler;
    }

    public static void setSpeakerPhoneOn(AudioManager audioManager, boolean on) {
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }

    public synchronized void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registered = true;
        }
    }

    public synchronized void unRegister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (actionHandler.isClosed() || !intent.hasExtra("state")) {
            return;
        }
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        LogUtils.i(TAG, "headset plugged=" + plugged);
        setSpeakerPhoneOn((AudioManager) context.getSystemService(Context.AUDIO_SERVICE), !plugged);
    }
}
