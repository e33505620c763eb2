/*
 * Starts and binds the in-process MeetingService and passes it the meeting API and WebSocket
 * addresses as intent extras. The service object comes back through a callback. The API address
 * defaults to the current chat server's meeting API when one is set, and the static setters can
 * replace both addresses before binding. Only one ServiceConnection is held at a time: binding
 * again unbinds the previous one first, and unbindMeetingService releases it.
 */
package zenmeto.cn.xiaohui.videomeeting.base;

import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.binder.MeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

public class VideoMeetingManager {
    /**
     * Application context saved on each bind; null before the first bind.
     */
    private Context context = null;
    public static final String LOG_TAG = "xhmeeting";
    public static VideoMeetingManager instance = null;
    private static ServiceConnection serviceConnection;

    // Prefer the meeting API configured on the current chat server
    private static String webApiUrl = StringUtils.isBlank(ChatServerService.getInstance().getCurrentChatServer().getMeetingApi())
            ? ServerAddress.of("https://meeting.vendor.example") : ChatServerService.getInstance().getCurrentChatServer().getMeetingApi();
    /**
     * Read in buildMeetingIntent, so changing it only affects later binds.
     */
    private static String webSocketUrl = ServerAddress.of("wss://meeting.vendor.example/connection");

    public static VideoMeetingManager getInstance() {
        if (instance == null)
            instance = new VideoMeetingManager();
        return instance;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Takes effect on the next bind only. If this or the WebSocket URL is null, the intent carries
     * the fallback pair instead.
     */
    public static void setWebApiUrl(String url) {
        webApiUrl = url;
    }

    public static void setWebSocketUrl(String url) {
        webSocketUrl = url;
    }

    public static void bindMeetingService(Context context, IMeetingListener iMeetingListener, ICallback<IMeetingBinder> iCallback) {
        // Any null argument returns silently, without calling back.
        if (context == null || iMeetingListener == null || iCallback == null)
            return;

        getInstance().context = context.getApplicationContext();

        Intent intent = buildMeetingIntent(context);
        if (intent == null) {
            // When no service component resolves, the failure is reported through onError with a
            // localized message.
            iCallback.onError(ICallback.RESULT.ERROR.getId(), context.getString(R.string.not_found_meeting_service));
            return;
        }

        ComponentName result = context.startService(intent);
        if (result == null) {
            MeetingLog.d(LOG_TAG, "Meeting service not started.");
            // A refused start is reported through onSuccess with the ERROR id and a null service,
            // so callers must check the id.
            iCallback.onSuccess(ICallback.RESULT.ERROR.getId(), "Meeting service not started.", null);
            return;
        }

        // Unbinds the old connection first so only the newest one stays registered.
        if (serviceConnection != null)
            unbindMeetingService(context);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only because the service runs in this process and returns a
                // MeetingBinder. The listener is attached before the callback so it receives
                // events from the start.
                MeetingBinder binder = (MeetingBinder)iBinder;
                if (binder != null) {
                    binder.addMeetingListener(iMeetingListener);
                    iCallback.onSuccess(ICallback.RESULT.SUCCESS.getId(), "", binder.getService());
                }
                MeetingLog.d(LOG_TAG, "onServiceConnected is successful!" + componentName.toString());
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                MeetingLog.d(LOG_TAG, "onServiceDisconnected called:" + componentName.toString());
            }
        };

        try {
            // Binds with the application context, as unbindMeetingService does, so the binding
            // outlives the caller's Activity. BIND_AUTO_CREATE creates the service if needed.
            // Exceptions are ignored, and in that case no callback fires.
            context.getApplicationContext().bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
        catch (Exception e) { }
    }

    public static void unbindMeetingService(Context context) {
        if (serviceConnection != null) {
            try {
                // Unbinding a connection the system no longer knows throws; that is ignored, and
                // the field is cleared either way.
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (Exception ignored) { }
            serviceConnection = null;
        }
    }

    private static Intent buildMeetingIntent(Context context) {
        Intent intent = new Intent(context, MeetingService.class);
        // Null when no manifest entry matches, which the caller turns into an error.
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA);
        if (resolveInfo == null) {
            return null;
        }
        // The addresses are sent only as a pair. If either is null, both fallback addresses are
        // sent instead.
        if (webApiUrl != null && webSocketUrl != null) {
            intent.putExtra("webApiUrl", webApiUrl);
            intent.putExtra("webSocketUrl", webSocketUrl);
        }
        else {
            intent.putExtra("webApiUrl", "https://meeting.backup.example");
            intent.putExtra("webSocketUrl", "wss://meeting.backup.example/connection");
        }

        return intent;
    }
}
