/*
 * Reports whether the app may post notifications, registers and deletes its notification channels,
 * and builds intents that open the matching system settings screens. The checks use
 * NotificationManagerCompat, or reflection on AppOpsManager below 8.0 and on the notification
 * service from 8.0 on; the reflective checks ask about the fixed package "com.yunbiaoju.online"
 * with the uid found by getAppUid. Channel setup picks a channel set by manufacturer and brand,
 * and disableChannel deletes those channels while a call is in progress. When isHarmonyOs() is
 * true during a call, disableHarmonyNotification deletes matching push channels and reposts itself
 * on harmonyHandler every DELAY_MILLIS until the call ends. It records the deleted ids in
 * huaweiChannelIds so registerIMChannel can create them again later.
 */
package zenmeto.cn.xiaohui.common;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.bean.NotifiCheckResultInfo;
import zenmeto.cn.xiaohui.im.AbstractIMMessageReceiver;
import zenmeto.cn.xiaohui.push.PushConstant;
import zenmeto.cn.xiaohui.utils.AutoRunPermissionUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.widget.NotifyDialog;

/**
 * 检查系统通知状态
 */
public class CheckNotificationOn {
	public static final String TAG = "CheckNotification";
	public static final String HARMONY_BRAND = "harmony";
	private static final int IMPORTANCE_DEFAULT = NotificationManagerCompat.IMPORTANCE_DEFAULT;
	/**
	 * Gap in milliseconds (1000, i.e. one second) between repeated runs of harmonyCloseRunnable
	 * while a call lasts.
	 */
	private static final int DELAY_MILLIS = 1000;
	/**
	 * A single shared Runnable instance, because removeCallbacks matches posts by object identity;
	 * a fresh method reference elsewhere would not cancel this one.
	 */
	private static Runnable harmonyCloseRunnable = CheckNotificationOn::closeHarmonyNotificationDelayed;
	/**
	 * Assigned on a pool thread by prepareHarmonyHandler and null until that thread has run; every
	 * use checks for null, so an early run simply skips rescheduling.
	 */
	private static Handler harmonyHandler = null;

	/**
	 * Ids of channels whose id contains "com.huawei.android.pushagent", gathered during calls. The
	 * HashSet keeps an id gathered on several runs from being stored twice. This class only adds
	 * entries, and registerIMChannel recreates each stored id afterwards.
	 */
	private static Set<String> huaweiChannelIds = new HashSet<>();
	static {
		// Runs once when the class is first loaded and hands prepareHarmonyHandler to the IO pool,
		// so the looper thread starts off the caller's thread; the first argument is interpreted
		// by ThreadPoolUtils.
		ThreadPoolUtils.executeOnIo(10, CheckNotificationOn::prepareHarmonyHandler);
	}
	/**
	 * Target of harmonyCloseRunnable; it only delegates, so the static field can hold a method
	 * reference to a no-argument method.
	 */
	private static void closeHarmonyNotificationDelayed(){
		disableHarmonyNotification();
	}

	/**
	 * Turns the pool thread into a looper thread. Looper.prepare attaches a message queue, the
	 * Handler binds to that queue, and Looper.loop then keeps this thread processing posted
	 * runnables, so the delayed harmonyCloseRunnable runs there and not on the UI thread.
	 */
	private static void prepareHarmonyHandler() {
		if (harmonyHandler == null) {
			Looper.prepare();
			harmonyHandler = new Handler();
			Looper.loop();
			Log.i(TAG, "disableChannel----create runnable and handler");
		}
	}


	//通知渠道是否启用
	public static boolean isNotificationChannelEnabled(Context context){
		// Starts true; on 8.0+ it becomes false only when the IM channel exists with importance
		// IMPORTANCE_NONE.
		boolean isChannelEnable = true;
		NotificationManagerCompat notification = NotificationManagerCompat.from(context);
		boolean isNotificationEnabled = notification.areNotificationsEnabled();
		// Returns false when notifications are off for the whole app. Otherwise it returns true
		// below 8.0, true when the IM channel was never created, and otherwise whether that
		// channel's importance differs from IMPORTANCE_NONE.
		if (isNotificationEnabled){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				//版本大于8.0的检测。
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				List<NotificationChannel> channels = manager.getNotificationChannels();
				NotificationChannel channel = manager.getNotificationChannel(NotificationChannelInfo.IM.getChannelId());
				// A channel that has not been created cannot be blocked by the user, so it counts
				// as enabled.
				if (channel == null){
					return true;
				}
			    isChannelEnable = (channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
			}else{
				return true;
			}
		}else {
		   return false;
		}
		return isChannelEnable;
	}


	//返回通知不能正常用的渠道，方便提示用户到相应的界面设置
	private static List<NotificationChannelInfo> getDisabledChannels(Context context){
		// Returns null rather than an empty list in four cases: app notifications are off, the
		// version is below 8.0, the manager is unavailable, or no channels exist. Otherwise it
		// returns a list, possibly empty, of the blocked channels mapped to
		// NotificationChannelInfo values.
		NotificationManagerCompat notification = NotificationManagerCompat.from(context);
		boolean isNotificationEnabled = notification.areNotificationsEnabled();
		if (!isNotificationEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			return null;
		}
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null){
			return null;
		}
		List<NotificationChannel> channels = manager.getNotificationChannels();
		if (CommonUtils.isListEmpty(channels)){
			return null;
		}
		List<NotificationChannelInfo> disabledChannels = new ArrayList<>();
		// Blocked channels other than IM, KEEPLIVE and MEETING add OTHER only once. For example,
		// two unknown blocked channels plus a blocked IM channel yield two entries, IM and OTHER,
		// in the order the system lists the channels.
		boolean hasAddOtherChannel = false;
		for (NotificationChannel channel : channels) {
			if (channel == null){
				continue;
			}
			// Only fully blocked channels count; a channel lowered to a nonzero importance is not
			// reported.
			if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE){
				if (channel.getId().equals(NotificationChannelInfo.IM.getChannelId())){
					disabledChannels.add(NotificationChannelInfo.IM);
				}else if (channel.getId().equals(NotificationChannelInfo.KEEPLIVE.getChannelId())){
					disabledChannels.add(NotificationChannelInfo.KEEPLIVE);
				}else if (channel.getId().equals(NotificationChannelInfo.MEETING.getChannelId())){
					disabledChannels.add(NotificationChannelInfo.MEETING);
				}else {
					if (!hasAddOtherChannel){
						hasAddOtherChannel = true;
						disabledChannels.add(NotificationChannelInfo.OTHER);
					}
				}
			}
		}
		return disabledChannels;
	}

	/**
	 * Returns false when app notifications are off, below 8.0, when the manager is unavailable, or
	 * when the KEEPLIVE channel is present with IMPORTANCE_NONE. It returns true when no channels
	 * exist or the KEEPLIVE channel is not blocked, so a true result means the keep-live channel
	 * can show.
	 */
	private static boolean isKeepLiveChannelDisabled(Context context){
		NotificationManagerCompat notification = NotificationManagerCompat.from(context);
		boolean isNotificationEnabled = notification.areNotificationsEnabled();
		if (!isNotificationEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			return false;
		}
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null){
			return false;
		}
		List<NotificationChannel> channels = manager.getNotificationChannels();
		if (CommonUtils.isListEmpty(channels)){
			return true;
		}
		for (NotificationChannel channel : channels) {
			if (channel == null){
				continue;
			}
			if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE){
				if (channel.getId().equals(NotificationChannelInfo.KEEPLIVE.getChannelId())){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 返回检测结果
	 * @param context
	 * @return
	 */
	public static NotifiCheckResultInfo checkNotificationState(Context context){
		// Starts as on with a null channel list. Below 8.0 only the app-ops check sets isNotifyOn,
		// and the channel list stays null.
		NotifiCheckResultInfo infoBean = new NotifiCheckResultInfo(true, null);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			infoBean.setNotifyOn(isNotificationOnByAppOps(context, "com.yunbiaoju.online", getAppUid(context)));
		}else {
			infoBean.setNotifyOn(isNotificationOnByService(context, "com.yunbiaoju.online", getAppUid(context)));
			// The per-channel list is filled only when app-wide notifications are on, so a blocked
			// app reports null channels instead of a list of every channel.
			if (infoBean.isNotifyOn()){
				infoBean.setChannels(getDisabledChannels(context));
			}
		}
		return infoBean;
	}

	/**
	 * 单独检查keeylive 的渠道是通知是否开启了
	 * @param context
	 * @return
	 */
	public static boolean checkKeepLiveNotificationState(Context context){
		// Combines the app-wide check with isKeepLiveChannelDisabled, whose true result means the
		// KEEPLIVE channel is not blocked. Below 8.0 there are no channels, so only the app-ops
		// result counts.
		NotifiCheckResultInfo infoBean = new NotifiCheckResultInfo(true, null);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			infoBean.setNotifyOn(isNotificationOnByAppOps(context, "com.yunbiaoju.online", getAppUid(context)));
			return infoBean.isNotifyOn();
		}else {
			infoBean.setNotifyOn(isNotificationOnByService(context, "com.yunbiaoju.online", getAppUid(context)));
			if (infoBean.isNotifyOn()){
				return isKeepLiveChannelDisabled(context);
			}
			// With app-wide notifications off, the keep-live channel cannot show either, whatever
			// its own importance.
			return false;
		}

	}

	/**
	 * 系统通知是否能正常收到(静默抑或是其他)
	 * App在通知栏中的权限是否开启（是否显示通知，通知栏是否存在该App的通知）
	 * @param context
	 * @return true：开启    false：关闭
	 */
	public static boolean isNotificationOn(Context context) {
		//检查系统通知是否开启，系统版本小于8.0
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// Both branches ask about the fixed package "com.yunbiaoju.online" rather than
			// context's package. Each reflective check falls back to true when reflection fails,
			// so a failed lookup reads as notifications on.
			return isNotificationOnByAppOps(context, "com.yunbiaoju.online", getAppUid(context));
		//检查系统通知是否开启，系统版本大于等于8.0
		} else {
			return isNotificationOnByService(context, "com.yunbiaoju.online", getAppUid(context));
		}
	}

	/**
	 * 检查用户是否禁止应用消息通知
	 * @param context
	 * @return
	 */
	public static boolean isNotificationEnabled(Context context){
		// Starts false, so an exception from the compat lookup reports notifications as blocked.
		// The reflective checks below default the other way.
		boolean enable = false;
		try {
			enable = NotificationManagerCompat.from(context).areNotificationsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return enable;
	}

	/**
	 * 检查当前日期是否需要弹出用户应用通知
	 * @param context
	 * @return 是否需要弹出该应用通知
	 */
	public static boolean isNeedPopup(Context context){
		boolean isNeed = true;
		// The key is the local date in yyyy-MM-dd form, one key per calendar day, and a day with
		// no stored entry reads as true.
		String date = formatDate(Calendar.getInstance().getTime());
		boolean isEmpty = (boolean) SPUtils.get(context, date, true);
		LogUtils.v("notifydev", "current time : "+ date);
		LogUtils.v("notifydev", "isEmpty : " + isEmpty);
		// The first call on a given day returns true and stores false under that day's key, so
		// every later call on the same day returns false.
		if (isEmpty){
			SPUtils.put(context, date, false);
		}else {
			isNeed = false;
		}
		return isNeed;
	}

	/**
	 * 检查当前日期是否需要弹出用户应用通知
	 * @param context
	 * @return 是否需要弹出该应用通知
	 */
	public static boolean isNeedSendNotificationTips(Context context){
		boolean isNeed = true;
		// Follows the same once-per-day scheme as isNeedPopup, but the "_notification" suffix
		// gives it a separate key. Each of the two methods can therefore return true once a day on
		// its own.
		String date = formatDate(Calendar.getInstance().getTime()) + "_notification";
		boolean isEmpty = (boolean) SPUtils.get(context, date, true);
		LogUtils.v("notifydev", "current time : "+ date);
		LogUtils.v("notifydev", "isEmpty : " + isEmpty);
		if (isEmpty){
			SPUtils.put(context, date, false);
		}else {
			isNeed = false;
		}
		return isNeed;
	}

	/**
	 * 判断是否弹出对话框，每日提醒一次
	 * @param context
	 */
	public static boolean popupNotifyDialog(Context context){
		// Returns true when notifications are on or today's prompt has already been used, and
		// false only after showing NotifyDialog. Because of short-circuit evaluation, isNeedPopup
		// runs only when notifications are off, so the daily flag is not used up while they are
		// on.
		boolean isOn = isNotificationOn(context);
		if (!isOn && isNeedPopup(context)){
			NotifyDialog dialog = new NotifyDialog(context);
			dialog.show();
			return false;
		}
		return true;
	}

	private static String formatDate(Date date){
		// A new formatter is made on each call instead of sharing one SimpleDateFormat, which is
		// not thread-safe. It uses the default locale and time zone, so the day boundary follows
		// the device clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 去应用详情界面
	 * @param context
	 */
	public static void goToSetting(Context context) {
		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. API 9+ opens the app
		// details screen for context's package, and the else-if covers API 8 and below. An
		// exception from startActivity is not caught here.
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction("android.intent.action.VIEW");
			localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(localIntent);
	}

	/**
	 * 跳转到应用详情界面
	 * @param context
	 * @return
	 */
	public static Intent getIntentToSetting(Context context){
		// Builds the same intent as goToSetting without starting it, so the caller decides when
		// and how to launch it.
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			mIntent.setAction("android.intent.action.VIEW");
			mIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
			mIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}

		return mIntent;
	}

	/**
	 * 通知必打开
	 * @param context
	 */
	public static void gotoNotificationSetting(Context context) {
		// Uses context's own package and uid, unlike the reflective checks above, which query the
		// fixed package.
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		try {
			// Sets both the platform extra names and the app_package and app_uid names, for
			// settings screens that read either pair. KITKAT is below LOLLIPOP and is tested
			// second, so only API 19 reaches that branch. Lower versions, and any exception on
			// start, fall back to goToSetting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Intent localIntent = new Intent();
				localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

				localIntent.putExtra("android.provider.extra.APP_PACKAGE", pkg);
				localIntent.putExtra("android.provider.extra.CHANNEL_ID", uid);

				localIntent.putExtra("app_package", pkg);
				localIntent.putExtra("app_uid", uid);

				context.startActivity(localIntent);
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				Intent localIntent = new Intent();
				localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.addCategory("android.intent.category.DEFAULT");
				localIntent.setData(Uri.parse("package:" + context.getPackageName()));

				context.startActivity(localIntent);
			} else {
				goToSetting(context);
			}
		} catch (Exception e) {
			// If starting the notification screen throws, the app details screen is tried instead.
			// An exception from that second start propagates to the caller.
			goToSetting(context);
		}
	}


	/**
	 * Returns the intent that gotoNotificationSetting would start, using the same version
	 * branches. The LOLLIPOP and KITKAT intents carry no FLAG_ACTIVITY_NEW_TASK, while the
	 * getIntentToSetting fallback does, so a caller starting it from a non-Activity context must
	 * add the flag itself.
	 */
	public static Intent getIntentToNotificationSetting(Context context){
		Intent mIntent = new Intent();
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				mIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

				mIntent.putExtra("android.provider.extra.APP_PACKAGE", pkg);
				mIntent.putExtra("android.provider.extra.CHANNEL_ID", uid);

				mIntent.putExtra("app_package", pkg);
				mIntent.putExtra("app_uid", uid);
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				mIntent.addCategory("android.intent.category.DEFAULT");
				mIntent.setData(Uri.parse("package:" + context.getPackageName()));
			} else {
				mIntent = getIntentToSetting(context);
			}
		}catch (Exception e){
			mIntent = getIntentToSetting(context);
		}
		return mIntent;
	}
	//跳转到IM渠道的通知设置界面
	public static void gotoFloatNotificationSetting(Context context){
		// On 8.0+ opens the IM channel's own settings page, on 5.0 to 7.x the app-level
		// notification settings, and on older versions the app details screen. There is no
		// try/catch, so a failed start propagates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent localIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
			localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
			localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationChannelInfo.IM.getChannelId());
			context.startActivity(localIntent);
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent localIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			localIntent.putExtra("app_package", context.getPackageName());
			localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
			context.startActivity(localIntent);
		} else{
			//其他
			Intent localIntent = new Intent();
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(localIntent);
		}
	}

	/**
	 * Returns true below 8.0. On 8.0+ it returns true only if the IM channel exists with
	 * IMPORTANCE_HIGH, so a missing channel or any lower importance, DEFAULT included, reads as
	 * not enabled.
	 */
	public static boolean checkFloatNotificationSettingEnable(Context context){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NotificationChannelInfo.IM.getChannelId());
			if (notificationChannel == null){
				return false;
			}
			return notificationChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH;
		}
		return true;
	}
	/**
	 * Same rule as checkFloatNotificationSettingEnable, applied to the KEEPLIVE channel: true
	 * below 8.0, and otherwise only when the channel exists with IMPORTANCE_HIGH.
	 */
	public static boolean checkKeepAliveSettingEnable(Context context){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NotificationChannelInfo.KEEPLIVE.getChannelId());
			if (notificationChannel == null){
				return false;
			}
			return notificationChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH;
		}
		return true;
	}


	/**
	 * Uses the same three version branches as gotoFloatNotificationSetting, targeting the KEEPLIVE
	 * channel. If any start throws, the auto-start settings screen from AutoRunPermissionUtils
	 * opens instead.
	 */
	public static void gotoKeepAliveNotificationSetting(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Intent localIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
				localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
				localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationChannelInfo.KEEPLIVE.getChannelId());
				context.startActivity(localIntent);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Intent localIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				localIntent.putExtra("app_package", context.getPackageName());
				localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
				context.startActivity(localIntent);
			} else {
				//其他
				Intent localIntent = new Intent();
				localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(localIntent);
			}
		}catch (Exception e){
			//跳转失败时，直接打开自启动界面
			AutoRunPermissionUtils.startToAutoStartSetting(context);
			e.printStackTrace();
		}

	}

	/**
	 * API >= 19
	 * @param context
	 * @param pkg
	 * @param uid
	 * @return
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private static boolean isNotificationOnByAppOps(Context context, String pkg, int uid) {
		// Defaults to true, so any reflection failure, such as a missing method or field or a
		// security exception, is swallowed and reports notifications as on.
		boolean isOpened = true;
		try {
			AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Class appOpsCls = Class.forName(AppOpsManager.class.getName());

			// The int-based checkOpNoThrow and the OP_POST_NOTIFICATION constant are hidden from
			// the public SDK, so both are found by reflection.
			Method checkOpNoThrowMethod = appOpsCls.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
			//OP_开头的字段表示操作，例如OP_CAMERA，OP_POST_NOTIFICATION
			Field opPostNotificationValue = appOpsCls.getDeclaredField("OP_POST_NOTIFICATION");
			//反射得到OP_POST_NOTIFICATION字段的值，类型为Int
			int value = ((Integer) opPostNotificationValue.get(Integer.class)).intValue();
			//反射执行AppOpsManager的checkOpNoThrow方法，0表示允许
			isOpened = ((Integer) checkOpNoThrowMethod.invoke(appOpsMgr, new Object[]{Integer.valueOf(value), Integer.valueOf(uid), pkg})).intValue() == 0;
		} catch (Exception e) {
		}
		return isOpened;
	}


	/**
	 * API >= 26
	 * @param context
	 * @param pkg
	 * @param uid
	 * @return
	 */
	private static boolean isNotificationOnByService(Context context, String pkg, int uid){
		// Defaults to true; a reflection failure and a null service object both report
		// notifications as on.
		boolean isOpened = true;
		try {
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// getService is a hidden method that returns the system notification service
			// interface; setAccessible allows the reflective call.
			Method sService = mNotificationManager.getClass().getDeclaredMethod("getService");
			sService.setAccessible(true);
			Object iNotificationManager = sService.invoke(mNotificationManager);
			if( iNotificationManager == null ){
				isOpened = true;
			}else{
				// Asking the service directly with pkg and uid lets this check a package other
				// than the caller's. getDeclaredMethod finds the method only if the runtime class
				// declares it itself; otherwise the exception falls through to the true default.
				Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
				areNotificationsEnabledForPackage.setAccessible(true);
				isOpened = (Boolean)areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid);
			}
		} catch (Exception e) {
		}
		return isOpened;
	}

	/**
	 * 初始化通知渠道
	 */
	public static void registerKeepliveChannel(Context context) {
		// Creates the KEEPLIVE channel at IMPORTANCE_HIGH only when it is absent, so an existing
		// channel and its settings are left as they are.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			//keepLive
			if (notificationManager.getNotificationChannel(NotificationChannelInfo.KEEPLIVE.getChannelId()) == null){
				NotificationChannel keepLiveChannel = new NotificationChannel(NotificationChannelInfo.KEEPLIVE.getChannelId(),
						"后台运行", NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(keepLiveChannel);
			}
		}
	}

	private static int getAppUid(Context context){
		// Returns 0 when the fixed package is not installed; the NameNotFoundException is only
		// printed. GET_META_DATA does not change the uid read here.
		int uid = 0;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo("com.yunbiaoju.online", PackageManager.GET_META_DATA);
			uid = ai.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * 初始化通知渠道
	 */
	public static void registerIMChannel(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				LogUtils.i(TAG,"start register channel function");
				// Only one channel set is created per device. The first branch matches a lowercase
				// substring of the manufacturer, the second a substring of the manufacturer or of
				// the brand, and every other device gets createImChannels.
				Context app = context.getApplicationContext();
				NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
				String manufacturer = Build.MANUFACTURER;
				String brand = Build.BRAND;
				//register channel
				if (StringUtils.isNotBlank(manufacturer) && manufacturer.toLowerCase().contains("xiaomi")){
					//updateXiaomiOldChannel
					NotificationChannel notificationChannel = notificationManager.getNotificationChannel(PushConstant.XIAOMI_IM_CHANNEL_ID);
					if (notificationChannel != null){
						LogUtils.i(TAG,"update xiaomi badge channel");
						notificationChannel.setShowBadge(true);
					}
					// createXiaomiChannels creates the IM and call channels under the PushConstant
					// ids, and only the ones that are missing.
					createXiaomiChannels(notificationManager, context);
				} else if((StringUtils.isNotBlank(manufacturer) && manufacturer.toLowerCase().contains("huawei"))
						|| (StringUtils.isNotBlank(brand) && brand.toLowerCase().contains("honor"))){
					//加载华为的原始channel,ID=com.huawei.android.pushagent
					if (isHarmonyOs() && huaweiChannelIds.size() > 0){
						for (String channelId : huaweiChannelIds) {
							createHuaweiChannel(notificationManager, context, channelId);
						}
					}else{
						createHuaweiChannel(notificationManager, context, "com.huawei.android.pushagent");
					}

				}else {
					createImChannels(notificationManager, context);
				}

			}
		} catch (Exception e){
			e.printStackTrace();
			LogUtils.e(TAG, "Init Push Channel Error:" + e.getMessage());
		}


	}

	private static void createImChannels(NotificationManager notificationManager, Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel imMessageChannel;
			//createChannel
			if (notificationManager.getNotificationChannel("IM_MSG_CHANNEL") == null) {
				LogUtils.i(TAG, "create new im channel");
				imMessageChannel = new NotificationChannel("IM_MSG_CHANNEL",
						"聊天系统消息通知", NotificationManager.IMPORTANCE_HIGH);
				imMessageChannel.setDescription("聊天消息通知");
				imMessageChannel.setVibrationPattern(AbstractIMMessageReceiver.VIBRATE_PATTERN);
				imMessageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				imMessageChannel.setShowBadge(true);
				imMessageChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getClass().getPackage().getName() + "/" + "raw" + "/" + "push_ring"),
						new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
								.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
								.build());
				notificationManager.createNotificationChannel(imMessageChannel);
			}
			// Logged on every call, including when the channel already existed and nothing was
			// created.
			LogUtils.i(TAG, "create new im channel success");
			if (notificationManager.getNotificationChannel("IM_AV_CALL_MSG_CHANNEL") == null) {
				LogUtils.i(TAG, "create new av call channel");
			    NotificationChannel avMessageChannel = new NotificationChannel("IM_AV_CALL_MSG_CHANNEL",
						"音视频系统消息通知", NotificationManager.IMPORTANCE_HIGH);
				avMessageChannel.setDescription("音视频消息通知");
				avMessageChannel.setVibrationPattern(AbstractIMMessageReceiver.VIBRATE_PATTERN);
				avMessageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				avMessageChannel.setShowBadge(true);
				avMessageChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getClass().getPackage().getName() + "/" + "raw" + "/" + "push_av_call"),
						new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
								.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
								.build());
				notificationManager.createNotificationChannel(avMessageChannel);
			}
			LogUtils.i(TAG, "create new av call channel success");
		}
	}



	/**
	 * Recreates the channel with id originChannelID, deleting it first when it already exists.
	 */
	private static void createHuaweiChannel(NotificationManager notificationManager, Context context, String originChannelID) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// If the delete throws, the error is logged and creation still runs, so
			// createNotificationChannel then acts on the channel that is still present.
			if (notificationManager.getNotificationChannel(originChannelID)!= null){
				try {
					notificationManager.deleteNotificationChannel(originChannelID);
				}catch (Exception e){
					e.printStackTrace();
					LogUtils.e(TAG, "HUAWEI DEFAULT CHANNEL IS EXIST,DELETE FAIL:" + e.getMessage());
				}

			}
			LogUtils.i(TAG, "update huawei origin channel");
			// Unlike the IM channels, this channel is built and submitted on every call, whether
			// or not it existed before.
			NotificationChannel originMessageChannel= new NotificationChannel(originChannelID,
					"营销通知", NotificationManager.IMPORTANCE_HIGH);
			originMessageChannel.setDescription("营销通知，推送");
			originMessageChannel.setVibrationPattern(AbstractIMMessageReceiver.VIBRATE_PATTERN);
			originMessageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			originMessageChannel.setShowBadge(true);
			originMessageChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getClass().getPackage().getName() + "/" + "raw" + "/" + "push_ring"),
					new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.build());
			notificationManager.createNotificationChannel(originMessageChannel);

		}
	}

	private static void createXiaomiChannels(NotificationManager notificationManager, Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel imMessageChannel;
			//createChannel
			if (notificationManager.getNotificationChannel(PushConstant.XIAOMI_IM_CHANNEL_ID) == null) {
				LogUtils.i(TAG, "create xiaomi im channel");
				// NotificationManagerCompat.IMPORTANCE_HIGH has the same value as the platform
				// constant used in createImChannels; the rest of this method mirrors that one,
				// using the PushConstant ids.
				imMessageChannel = new NotificationChannel(PushConstant.XIAOMI_IM_CHANNEL_ID,
						"聊天系统消息通知", NotificationManagerCompat.IMPORTANCE_HIGH);
				imMessageChannel.setDescription("聊天消息通知");
				imMessageChannel.setVibrationPattern(AbstractIMMessageReceiver.VIBRATE_PATTERN);
				imMessageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				imMessageChannel.setShowBadge(true);
				imMessageChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getClass().getPackage().getName() + "/" + "raw" + "/" + "push_ring"),
						new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
								.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
								.build());
				notificationManager.createNotificationChannel(imMessageChannel);
			}
			LogUtils.i(TAG, "create xiaomi channel success");
			if (notificationManager.getNotificationChannel(PushConstant.XIAOMI_AV_CALL_CHANNEL_ID) == null) {
				LogUtils.i(TAG, "create xiaomi  call channel");
				NotificationChannel avMessageChannel = new NotificationChannel(PushConstant.XIAOMI_AV_CALL_CHANNEL_ID,
						"音视频系统消息通知", NotificationManagerCompat.IMPORTANCE_HIGH);
				avMessageChannel.setDescription("音视频消息通知");
				avMessageChannel.setVibrationPattern(AbstractIMMessageReceiver.VIBRATE_PATTERN);
				avMessageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				avMessageChannel.setShowBadge(true);
				avMessageChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getClass().getPackage().getName() + "/" + "raw" + "/" + "push_av_call"),
						new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
								.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
								.build());
				notificationManager.createNotificationChannel(avMessageChannel);
			}
			LogUtils.i(TAG, "create xiaomi channel success");
		}
	}

	public static void disableChannel(){
		// Does nothing below 8.0 or when no call is in progress. Otherwise it deletes the channel
		// set for this device's branch, and deleting a channel also removes its posted
		// notifications.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (!AudioVideoCallContext.Companion.isCallingNow()){
				return;
			}
			// Uses the global Cxt context, so callers need not pass a Context.
			Context app = Cxt.get().getApplicationContext();
			NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
			try {
				LogUtils.i(TAG, "start disable channel function");
				String manufacturer = Build.MANUFACTURER;
				String brand = Build.BRAND;
				if (StringUtils.isNotBlank(manufacturer) && manufacturer.toLowerCase().contains("xiaomi")){

					notificationManager.deleteNotificationChannel(PushConstant.XIAOMI_IM_CHANNEL_ID);
					notificationManager.deleteNotificationChannel(PushConstant.XIAOMI_AV_CALL_CHANNEL_ID);
					LogUtils.i(TAG, "Disable Xiao mi Channel");
				} else if((StringUtils.isNotBlank(manufacturer) && manufacturer.toLowerCase().contains("huawei"))
						|| (StringUtils.isNotBlank(brand) && brand.toLowerCase().contains("honor"))){
					notificationManager.deleteNotificationChannel("com.huawei.android.pushagent");
					notificationManager.deleteNotificationChannel("IM_MSG_CHANNEL");
					notificationManager.deleteNotificationChannel("IM_AV_CALL_MSG_CHANNEL");
					LogUtils.i(TAG, "Disable HuaWei Channel");
					//delay clear harmony notification
					if (isHarmonyOs()){
						Log.i(TAG, "disableChannel----harmony os");
						for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
							if (channel != null && channel.getId() != null && channel.getId().contains("com.huawei.android.pushagent")){
								huaweiChannelIds.add(channel.getId());
							}
						}
						//delete harmony all push notification
						for (String channelId : huaweiChannelIds) {
							notificationManager.deleteNotificationChannel(channelId);
						}
						Log.i(TAG, "disableChannel----deleteChannel");
						//通话中继续关闭harmony的华为推送通道
						if (AudioVideoCallContext.Companion.isCallingNow()){
							HandlerThreadUtils.runOnUIThread(harmonyCloseRunnable);
							Log.i(TAG, "disableChannel----post---harmonyCloseRunnable");
						}else {
							HandlerThreadUtils.removeOnUIThread(harmonyCloseRunnable);
							Log.i(TAG, "disableChannel----remove---harmonyCloseRunnable");
						}
					}

				}else {
					notificationManager.deleteNotificationChannel("IM_MSG_CHANNEL");
					notificationManager.deleteNotificationChannel("IM_AV_CALL_MSG_CHANNEL");
					LogUtils.i(TAG, "Disable Other Channel");
				}

			}  catch (Exception e){
				e.printStackTrace();
				LogUtils.e(TAG, "Disable Channel Error:" + e.getMessage());
				// On any failure, all notifications this app has shown are cancelled as a
				// fallback, so none stay visible during the call.
				notificationManager.cancelAll();
				LogUtils.i(TAG, "Cancel All Notification---");
			}
		}
	}


	/**
	 * 通话中删除harmony系统的华为推送渠道，并延时再次执行；通话结束后停止。
	 */
	private static void disableHarmonyNotification(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Each run while a call is active gathers and deletes the push channels again, which
			// also catches channels that appeared since the last run.
			if (AudioVideoCallContext.Companion.isCallingNow()){
				Context app = Cxt.get().getApplicationContext();
				NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
				if (isHarmonyOs()){
					for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
						if (channel != null && channel.getId() != null && channel.getId().contains("com.huawei.android.pushagent")){
							huaweiChannelIds.add(channel.getId());
						}
					}
					//delete harmony all push notification
					for (String channelId : huaweiChannelIds) {
						notificationManager.deleteNotificationChannel(channelId);
					}
					Log.i(TAG, "disableHarmonyNotification----deleteChannel");
					//通话中延时再次关闭harmony的华为推送通道
					if (AudioVideoCallContext.Companion.isCallingNow()){
						// Reposting needs harmonyHandler; if it is still null, the loop stops
						// after this run.
						if (harmonyHandler!= null){
							harmonyHandler.postDelayed(harmonyCloseRunnable, DELAY_MILLIS);
						}

						Log.i(TAG, "disableHarmonyNotification----post--harmonyCloseRunnable");
					}else {
						Log.i(TAG, "disableHarmonyNotification----remove--harmonyCloseRunnable");
						if (harmonyHandler!= null){
							harmonyHandler.removeCallbacks(harmonyCloseRunnable);
						}
					}
				}
			}else {
				// The call has ended, so any pending run is removed and no new post is made, which
				// ends the repeating loop.
				Log.i(TAG, "disableHarmonyNotification----AudioVideoCall is stop.remove--harmonyCloseRunnable");
				if (harmonyHandler!= null){
					harmonyHandler.removeCallbacks(harmonyCloseRunnable);
				}
			}

		}
	}

	/**
	 * 获取操作系统是否是harmony系统
	 * @return
	 */
	private static boolean isHarmonyOs() {
		try {
			// Reads the OS brand through com.huawei.system.BuildEx by reflection. On devices
			// without that class Class.forName throws and the catch returns false. invoke passes
			// the class as receiver, which a static method ignores.
			Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
			Method getOsBrandMethod = buildExClass.getMethod("getOsBrand");
			if (getOsBrandMethod != null){
				return HARMONY_BRAND.equals(getOsBrandMethod.invoke(buildExClass));
			}else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "isHarmonyOs Error:" + e.getMessage());
			return false;
		}
	}

}
