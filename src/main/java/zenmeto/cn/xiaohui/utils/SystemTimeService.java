/*
 * Keeps the offset between the device clock and server time from the chat server's
 * /business/sys/gettime endpoint, so callers can estimate server time without a request. A fetch
 * stores localTime - serverTime in the "system" KeyValueDao, under a key suffixed with the current
 * chat server id. The getters subtract that stored diff from the current local time. The static
 * syncedFlags map, keyed by time type, records whether a valid server time has arrived. Once a
 * type is synced, later load and save calls skip the network.
 */
package zenmeto.cn.xiaohui.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class SystemTimeService {
	/**
	 * These type codes are sent as the request's type parameter and also serve as keys in
	 * syncedFlags.
	 */
	private static final int appccDbTimeType = 1;
	private static final int appccTimeType = 2;
	private static final int openfireTimeType = 3;
	private static final String openfireTimeDiffKey = "timeDiffFromOf";
	private static final String appccTimeDiffPrefix = "timeDiffFromAppcc";
	private static final String appccDbTimeDiffPrefix = "timeDiffFromAppccDb";
	/**
	 * Static, so the synced state is shared by the whole process; a missing key counts as not
	 * synced.
	 */
	private static Map<Integer, Boolean> syncedFlags = new ConcurrentHashMap<>();
	private static SystemTimeService instance;
	private String className = SystemTimeService.class.getName();
	private KeyValueDao keyValueDao;
	private UserService userService;
	/*
	 * 从chatserver中取系统时间
	 */
	private SystemTimeService() {
		keyValueDao = KeyValueDao.getDao("system");
		userService = UserService.getInstance();
	}

	public static SystemTimeService getInstance() {
		if (instance == null) {
			synchronized (SystemTimeService.class) {
				if (instance == null) {
					instance = new SystemTimeService();
				}
			}
		}
		return instance;
	}

	public void loadAppccDbTime(SystemTimeListener listener, BizFailListener failListener) {
		// If the type is already synced, this answers at once from the stored diff. Otherwise it
		// requests the server time, stores a new diff, and then calls back.
		if (syncedFlags.containsKey(appccDbTimeType) && syncedFlags.get(appccDbTimeType)) {
			if (listener != null) {
				listener.callback(getAppccDbSystemTime());
			}
		} else {
			requestSystemTime(appccDbTimeType,
					time -> saveAppccDbTimeDiff(listener, time),
					(errorCode, errorMsg) -> reportError(failListener, errorCode, errorMsg));
		}
	}

	private void saveAppccDbTimeDiff(SystemTimeListener listener, Long time) {
		long localTime = System.currentTimeMillis();
		// Example: a local time of 1,000,500 and a server time of 1,000,000 give a diff of 500. At
		// a later local time of 2,000,500, getAppccDbSystemTime then returns 2,000,000.
		long timeDiff = localTime - time;
		keyValueDao.save(getAppccDbTimeDiffKey(), timeDiff);
		if (listener != null) {
			listener.callback(time);
		}
	}

	private void reportError(BizFailListener listener, int errorCode, String errorMsg) {
		if (listener != null) {
			listener.callback(errorCode, errorMsg);
		}
		LogUtils.e(className, "errorCode:" + errorCode + " errorMsg:" + errorMsg);
	}

	private void requestSystemTime(int type, SystemTimeListener listener, BizFailListener failListener) {
		ChatServerRequest.build().url("/business/sys/gettime").param("type", type).successOnMainThread(false)
				.success((response) -> handleTimeResponse(type, listener, response)).fail((response) -> {
			handleTimeFailure(type, failListener, response);
		}).get();
	}

	private static void handleTimeResponse(int type, SystemTimeListener listener, JsonRestResponse response) {
		// A response with a non-zero code calls neither listener and leaves the flag as it was.
		if (response != null && response.code() == 0) {
			long time = response.optLong("time");
			// A non-positive server time is replaced by the local time and the type stays
			// unsynced. The diff saved from it is near zero, and the next load asks the server
			// again.
			if (time <= 0) {
				time = System.currentTimeMillis();
				syncedFlags.put(type, false);
			} else {
				syncedFlags.put(type, true);
			}
			listener.callback(time != 0 ? time : null);
		}
	}

	private static void handleTimeFailure(int type, BizFailListener listener, JsonRestResponse response) {
		// Any failed request clears the flag, so the next call retries.
		syncedFlags.put(type, false);
		listener.callback(response.code(), response.message());
	}

	public void saveTimeDiffFromAppccDb() {
		// With null listeners this only fetches and stores the diff; if the type is already synced
		// it does nothing.
		loadAppccDbTime(null, null);
	}
	public void saveTimeDiffFromAppcc() {
		if(syncedFlags.containsKey(appccTimeType) && syncedFlags.get(appccTimeType)){
			return;
		}else {
			requestSystemTime(appccTimeType,
					time -> saveAppccTimeDiff(time),
					(errorCode, errorMsg) -> logError(errorCode, errorMsg));
		}
	}

	private void saveAppccTimeDiff(Long time) {
		long localTime = System.currentTimeMillis();
		long timeDiff = localTime - time;
		keyValueDao.save(getAppccTimeDiffKey(), timeDiff);
	}
	private void logError(int errorCode, String errorMsg) {
		LogUtils.e(className, "errorCode:" + errorCode + " errorMsg:" + errorMsg);
	}

	public Long getOpenfireSystemTime() {
		long timeDiff = keyValueDao.getLong(openfireTimeDiffKey);
		return System.currentTimeMillis() - timeDiff;
	}

	public long getAppccDbSystemTime() {
		long timeDiff = keyValueDao.getLong(getAppccDbTimeDiffKey());
		return System.currentTimeMillis() - timeDiff;
	}

	public long getAppccSystemTime() {
		long timeDiff = keyValueDao.getLong(getAppccTimeDiffKey());
		return System.currentTimeMillis() - timeDiff;
	}

	public String getXhAvUUID() {
		// The 32 hex characters of a dashless UUID are doubled to 64 and cut to the first 40, so
		// characters 33 to 40 repeat the first 8.
		String avUUID = UUID.randomUUID().toString().replace("-", "");
		avUUID += avUUID;
		if (avUUID != null && avUUID.length() > 40) {
			avUUID = avUUID.substring(0, 40);
		}
		return avUUID;
	}
	public String getAppccTimeDiffKey(){
		// The server-id suffix gives each chat server its own stored diff, so switching the
		// current server changes which diff the getters read.
		return appccTimeDiffPrefix + "_" + ChatServerService.getInstance().getCurrentChatServerId();
	}
	public String getAppccDbTimeDiffKey(){
		return appccDbTimeDiffPrefix + "_" + ChatServerService.getInstance().getCurrentChatServerId();
	}

	public interface SystemTimeListener {
		public void callback(Long time);
	}

}
