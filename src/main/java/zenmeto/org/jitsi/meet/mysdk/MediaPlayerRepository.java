/*
 * Process-wide singleton that starts and stops call sounds. An outgoing call plays the built-in
 * calling ring. An incoming call reads per-account settings to decide whether to vibrate and which
 * ring resource to play. startPlay and stopPlay share the vibrator field and one MediaPlayUtil, so
 * stopPlay ends both the sound and any vibration started before it.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhbizlib.utils.BizConstants;

import org.jitsi.meet.mysdk.R;

public class MediaPlayerRepository {
    private static final String TAG = "MediaPlayerRepository";
    private static MediaPlayerRepository instance;

    public static MediaPlayerRepository getInstance() {
        if (instance == null)
            synchronized (MediaPlayerRepository.class) {
                if (instance == null) {
                    instance = new MediaPlayerRepository();
                }
            }
        return instance;

    }

    private Vibrator vibrator;
    private MediaPlayUtil mediaPlayUtil = new MediaPlayUtil();

    public void startPlay(Context context, boolean isCalling) {
        boolean isVibrate = false;
        int resource = 0;
        if (isCalling) {
            resource = R.raw.calling_ring;
        } else {
            // Vibration defaults to on when the account has no stored setting. The ring is stored
            // as text and parsed as a raw resource id, with receiving_ring used when that text is
            // empty.
            isVibrate = KeyValueDao.getDao("msg_setting_media").getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), true);
            String ringId=KeyValueDao.getDao("msg_setting_media").get(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"));
            if (!TextUtils.isEmpty(ringId))
                resource=Integer.parseInt(ringId);
            else
            resource=R.raw.receiving_ring;

        }

        if (!isCalling && isVibrate) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern {1000, 1000} with repeat index 0 waits one second, vibrates for one
            // second, and then repeats until cancel is called.
            vibrator.vibrate(new long[]{1000, 1000}, 0);
        }
        // Only an incoming ring id of zero or below returns here, and any vibration started above
        // keeps running.
        if (!isCalling && resource <= 0) {
            return;
        }
        try {
            mediaPlayUtil.startPlay(context, resource);
        } catch (Resources.NotFoundException e) {
            LogUtils.e(TAG, e.toString());
        }

    }

    public void stopPlay() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        mediaPlayUtil.stopPlay();
    }
}
