package zenmeto.cn.xiaohui.videomeeting.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;

/**
 * The service that runs a meeting: it holds the MeetingServiceImpl (signalling, media, sharing)
 * for as long as the meeting lasts, takes the meeting API and WebSocket addresses from the intent
 * that starts it ("webApiUrl", "webSocketUrl") and hands its binder to the meeting screen.
 */
public class MeetingService extends Service {

    private MeetingServiceImpl meetingServiceImpl;

    private MeetingServiceImpl meetingServiceImpl() {
        if (meetingServiceImpl == null) {
            meetingServiceImpl = new MeetingServiceImpl(this, this);
        }
        return meetingServiceImpl;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            meetingServiceImpl().setWebApiUrl(intent.getStringExtra("webApiUrl"));
            meetingServiceImpl().setWebSocketUrl(intent.getStringExtra("webSocketUrl"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return meetingServiceImpl().getIBinder();
    }

    /**
     * Called by MeetingServiceImpl once the meeting is closed: the next meeting starts afresh.
     */
    public void close() {
        meetingServiceImpl = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (meetingServiceImpl != null) {
            meetingServiceImpl.dispose();
            meetingServiceImpl = null;
        }
        super.onDestroy();
    }
}
