package zenmeto.cn.xiaohui.videomeeting.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.webrtc.ScreenCapturerAndroid;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter;

/**
 * Foreground service that holds the screen capture while this phone's screen is shared in the
 * meeting (Android only lets a foreground service of type mediaProjection capture the screen).
 * The meeting screen binds to it and hands over the capture permission with setData.
 */
public class MediaProjectionService extends Service {

    private static final String CHANNEL_ID = "xiaohui_meeting_screen_share";
    private static final int NOTIFICATION_ID = 3302;
    /** The error code ScreenShareCallback reads as "screen sharing isn't possible here". */
    public static final int ERROR_NOT_SUPPORTED = -99;

    private final IBinder binder = new IBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.string_share_phone_screen))
                .setContentText(getString(R.string.string_share_screen_start))
                .setSmallIcon(R.drawable.icon_tongzhi)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public android.os.IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    public class IBinder extends Binder {

        /**
         * Starts sharing the screen captured with the permission in data; the result goes to
         * callback.
         */
        @SuppressWarnings("unchecked")
        public void setData(Intent data, XhMeetingPresenter presenter, ICallback<?> callback) {
            ICallback<String> result = (ICallback<String>) callback;
            IMediaCapture mediaCapture = presenter.getMediaCaptureService();
            if (mediaCapture == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                result.onError(ERROR_NOT_SUPPORTED, getString(R.string.meeting_screen_share_not_supported));
                return;
            }
            mediaCapture.openScreenShare(new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopSelf();
                }
            }), result);
        }
    }
}
