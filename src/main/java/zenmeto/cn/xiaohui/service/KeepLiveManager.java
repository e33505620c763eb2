/*
 * Keeps a service in the foreground so the system is less likely to stop it, and can watch
 * screen-off and unlock broadcasts, all through one shared instance. On Android 8.0 and later it
 * creates a low-importance notification channel and posts a foreground notification whose tap
 * opens the notification settings screen. On older releases it starts GrayInnerService, which
 * briefly claims the same notification ID and then drops it, while the calling service goes
 * foreground with an empty notification.
 */
package zenmeto.cn.xiaohui.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.orhanobut.logger.Logger;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.common.NotificationChannelInfo;

public class KeepLiveManager {
	public final static String NOTIFICATION_CHANNEL_NAME = "后台运行";
	private  final static int NOTIFICATION_ID = 99;
	/**
	 * Created eagerly at class load, so the receiver field is shared by all callers.
	 */
	private final static KeepLiveManager INSTANCE = new KeepLiveManager();
	private LockReceiver lockReceiver;

	public static KeepLiveManager getInstance() {
		return INSTANCE;
	}

	public void registerReceiver(Context context) {
		// Each call replaces the stored receiver, so only the most recent one can be unregistered
		// later.
		lockReceiver = new LockReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(lockReceiver, filter);
	}

	public void unRegisterReceiver(Context context) {
		if (lockReceiver != null) {
			context.unregisterReceiver(lockReceiver);
		}
	}


	public void setServiceForeground(Service service) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Any failure while building the channel or notification is printed and swallowed, so
			// the caller never sees it.
			try {
				startForegroundNotification(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//低于Android 8.0,直接利用前台Service提升优先级
			Intent intent = new Intent(service, GrayInnerService.class);
			service.startService(intent);
			// Uses the same NOTIFICATION_ID that GrayInnerService claims and then removes.
			service.startForeground(NOTIFICATION_ID, new Notification());
		}
	}

	@TargetApi(26)
	private void startForegroundNotification(final Service service) {
		String channelId = createNotificationChannel(service,
				NotificationChannelInfo.KEEPLIVE.getChannelId(), NOTIFICATION_CHANNEL_NAME);
		Notification notification = new NotificationCompat.Builder(service.getApplicationContext(), channelId)
				.setOngoing(false)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setContentTitle(service.getString(R.string.app_name) + service.getString(R.string.app_is_running))
				.setContentText(service.getString(R.string.app_is_running_text))
				.setAutoCancel(true)
				.setCategory(Notification.CATEGORY_SERVICE)
				.build();

		final Intent intentToSetting = CheckNotificationOn.getIntentToSetting(service.getApplicationContext());
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code 0
		// before creating this one.
		PendingIntent pendingIntent = PendingIntent
				.getActivity(service.getApplicationContext(), 0, intentToSetting, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pendingIntent;
		service.startForeground(NOTIFICATION_ID, notification);
		Logger.t("KeepliveService").d("service.startForeground is call.");
	}


	@RequiresApi(Build.VERSION_CODES.O)
	private String createNotificationChannel(Service service, String channelId, String channelName) {
		// On Android, recreating a channel with an existing ID does not change its importance, so
		// the importance set on the first run sticks.
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
		notificationChannel.setLightColor(Color.BLUE);
		notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.createNotificationChannel(notificationChannel);
		}
		// The passed ID is returned even when the NotificationManager is unavailable and no
		// channel was created.
		return channelId;
	}

	/**
	 * Inner, non-static class so it can call the manager's private handlers; both handlers have
	 * empty bodies.
	 */
	class LockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case Intent.ACTION_SCREEN_OFF:
					onScreenOff(context);
					break;
				case Intent.ACTION_USER_PRESENT:
					onUserPresent();
					break;
			}
		}
	}

	private void onUserPresent() {
	}

	private void onScreenOff(Context context) {
	}
	/**
	 * 用于提升service优先级的内部service,每次提升都会抛一个与服务绑定的Notification
	 */
	public static class GrayInnerService extends Service {
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Goes foreground with the shared ID, then stopForeground(true) removes that
			// notification and the service stops itself at once.
			startForeground(NOTIFICATION_ID, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
