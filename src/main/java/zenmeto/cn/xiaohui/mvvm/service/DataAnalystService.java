/*
 * Uploads analytics events stored in the local database to a tracking endpoint from a background
 * IntentService, and holds the static state that other code reads when building those events.
 * Callers store events with saveEvent, which writes a row and increments a shared counter.
 * startService then queues an intent whose worker thread runs postData, which in turn calls
 * submitData. submitData reads the stored rows, converts them with the shared Gson, sends them
 * through DataAnalystViewModel, and deletes the rows it read once the response reports success.
 * init should run after login so the user fields and Gson are set before events are converted.
 */
package zenmeto.cn.xiaohui.mvvm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.EventDataBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyOutputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DataAnalystViewModel;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

public class DataAnalystService extends IntentService {

    private final static String TAG = "DataAnalystService";

    /**
     * Created per service instance in onCreate; its subscriptions deliver results on the main
     * thread, after onHandleIntent has already returned.
     */
    private DataAnalystViewModel    viewModel;
    /**
     * Rows read by the last collectEvents call, kept so the success callback deletes those same
     * rows and not rows saved while the upload was running.
     */
    private List<DataAnalystBean>   pendingEvents;
    /**
     * Set by submitData and cleared in either callback, so the true state spans the whole
     * asynchronous request and blocks overlapping uploads.
     */
    private boolean                 posting = false;

    public final static int    LIMIT               = 20;
    public final static int    BATCH_THRESHOLD     = 500;
    public final static long   POST_INTERVAL_MS    = 3000;
    public final static int    INITIAL_COUNT       = 0;

    /**
     * Guards reads and writes of numDataAnalyst, which saveEvent changes from any thread.
     */
    private final static Object numLock             = new Object();

    /**
     * Built lazily in initUserInfo; it stays null until init or a user-info reload has run with a
     * logged-in user.
     */
    private static Gson         gson;
    private static String       lastUsernameChatserverid;

    /**
     * Zero means no upload has been stamped yet; getLastPostTime replaces zero with the current
     * time.
     */
    private static long         lastPostTime        = 0;
    /**
     * Lets the first postData call in the process send at once, without waiting for the interval.
     */
    private static boolean      firstPost           = true;
    private static int          numDataAnalyst      = INITIAL_COUNT;

    private static String       userName;
    private static String       enterprise;
    private static long         chatServerId;
    private static String       device;

    private final static Object postLock            = new Object();

    public final static String LAST_USERNAME_CHATSERVERID_KEY    = "last_username_chatserverid";

    public DataAnalystService() {
        super("DataAnalystService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(TAG, "onCreate");
        viewModel = new DataAnalystViewModel();
        // device is static but set only here, so getDevice returns null until the service has been
        // created once.
        device = Build.MODEL;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.i(TAG, "onHandleIntent");
        // IntentService handles intents one at a time on its worker thread, but the upload itself
        // finishes later through callbacks.
        postData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void postData() {
        LogUtils.i(TAG, "postData");
        // The outer check skips the lock while an upload is already running. The inner check
        // repeats the test after the lock is taken, so only one caller gets through. A call that
        // is skipped is dropped, not retried, and its events wait for the next startService.
        if (!posting) {
            synchronized (postLock) {
                if(!posting) {
                    if (firstPost) {
                        firstPost = false;
                        submitData();
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    long timeSinceLast = currentTime - getLastPostTime();
                    // Example: the last collection was at 10000 ms. A call at 12500 ms gives 2500,
                    // which is not above 3000, so nothing is sent. A call at 13001 ms gives 3001,
                    // so the events are submitted.
                    if (timeSinceLast > POST_INTERVAL_MS) {
                        submitData();
                        return;
                    }
                }
            }
        }
    }

    private void submitData() {
        posting = true;
        TrackApplyInputBean bean = new TrackApplyInputBean();
        // collectEvents must run before the log lines below, because it assigns pendingEvents and
        // stamps lastPostTime.
        bean.setEventDatas(collectEvents());
        bean.setReqSeq(DeviceUtil.createUniqueID());

        LogUtils.i(TAG, "postData listDataAnalystBean=" + pendingEvents.toString());
        LogUtils.i(TAG, "postData trackApplyInputBean=" + bean.toString());

        viewModel.apply(
                bean,
                result -> {
                    LogUtils.i(TAG, "onSuccess");
                    TrackApplyOutputBean trackApplyOutputBean = (TrackApplyOutputBean) result;
                    // Only a successful response deletes rows. A failed response or a transport
                    // error leaves them stored for the next attempt.
                    if (trackApplyOutputBean != null && trackApplyOutputBean.success()) {
                        deleteSentEvents();
                    } else if (trackApplyOutputBean != null) {
                        LogUtils.i(TAG, "onSuccess msg:" + trackApplyOutputBean.message + " data:" + trackApplyOutputBean.getData());
                    }
                    posting = false;
                },
                error -> {
                    LogUtils.i(TAG, "onError");
                    ((Throwable) error).printStackTrace();
                    posting = false;
                });
    }

    private ArrayList<EventDataBean> collectEvents() {
        // The time is stamped when collection starts, not when the request completes, so the
        // interval is measured from the start of the previous upload.
        lastPostTime = System.currentTimeMillis();
        pendingEvents = DataAnalystUtil.getQuery().list();
        ArrayList<EventDataBean> list = new ArrayList<>();
        if (pendingEvents == null) return list;
        for (DataAnalystBean b : pendingEvents) {
            // Rows that convert to null are left out of the payload, but they remain in
            // pendingEvents and are deleted along with the rest on success.
            EventDataBean actualBean = EventDataBean.getActualBean(b, gson);
            if (actualBean != null) {
                list.add(actualBean);
            }
        }
        return list;
    }

    private void deleteSentEvents() {
        if (pendingEvents != null) {
            LogUtils.i(TAG, "delectSendedEvent");
            // Deletes the rows in one transaction, then resets the counter to zero.
            DataAnalystUtil.getDtaAnalystBeanDao().deleteInTx(pendingEvents);
            pendingEvents.clear();
            setNumDataAnalyst(INITIAL_COUNT);
        }
    }


    /**
     * Static, so events can be saved without the service running. Only the counter update is
     * locked; the database save happens outside the lock.
     */
    public static void saveEvent(DataAnalystBean dataAnalystBean) {
        synchronized (numLock) {
            setNumDataAnalyst(getNumDataAnalyst() + 1);
        }
        DataAnalystUtil.getDtaAnalystBeanDao().save(dataAnalystBean);
        LogUtils.i(TAG, "saveEvent DataAnalystBean:" + dataAnalystBean.toString());
    }

    public static void init() {
        initUserInfo();
    }

    private static void initUserInfo() {
        // Without a token, the method returns and leaves the previous user fields, Gson and
        // counters unchanged.
        if (!StringUtils.isNotBlank(UserService.getInstance().getCurrentUserToken())) return;
        User user = UserService.getInstance().getCurrentUser();
        String imUser = user.getImUser();
        String companyName = user.getCompanyName();
        long id = user.getChatServerId();
        // The key joins the IM user and the chat server id. For example, "u1" and 42 give "u142".
        String tempUsernameChatserverid = imUser + id;

        setUserName(imUser);
        setEnterprise(companyName);
        setChatServerId(id);

        lastUsernameChatserverid = KeyValueDao.getDao("data_analyst").get(LAST_USERNAME_CHATSERVERID_KEY);

        // Persists the key to the "data_analyst" store only when none is stored or the user or
        // server has changed.
        if (StringUtils.isBlank(lastUsernameChatserverid) || !tempUsernameChatserverid.equals(lastUsernameChatserverid)) {
            lastUsernameChatserverid = tempUsernameChatserverid;
            KeyValueDao.getDao("data_analyst").save(LAST_USERNAME_CHATSERVERID_KEY, lastUsernameChatserverid);
        }

        if(gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
        }

        DataAnalystUtil.initNumDataAnalyst();
        DataAnalystUtil.init();
    }

    /**
     * Reading has a side effect: the first read stamps the current time, which keeps a later
     * interval check from sending immediately.
     */
    public static long getLastPostTime() {
        if(lastPostTime == 0) {
            lastPostTime = System.currentTimeMillis();
        }
        return lastPostTime;
    }

    public static Gson getGson() {
        return gson;
    }

    public static int getNumDataAnalyst() {
        synchronized (numLock) {
            return numDataAnalyst;
        }
    }

    public static void setNumDataAnalyst(int num) {
        synchronized (numLock) {
            numDataAnalyst = num;
            LogUtils.i(TAG, "numDataAnalyst=" + num);
        }
    }

    public static String getLastUsernameChatserverid() {
        return lastUsernameChatserverid;
    }

    public static void setLastUsernameChatserverid(String lastUsernameChatserverid) {
        DataAnalystService.lastUsernameChatserverid = lastUsernameChatserverid;
    }

    public static void setUserName(String userName) {
        DataAnalystService.userName = userName;
    }

    public static void setEnterprise(String enterprise) {
        DataAnalystService.enterprise = enterprise;
    }

    public static void setChatServerId(long chatServerId) {
        DataAnalystService.chatServerId = chatServerId;
    }

    /**
     * Reloads user info when DataAnalystUtil.isMine() returns false. getEnterprise does the same,
     * but getChatServerId does not.
     */
    public static String getUserName() {
        ensureUserInfo();
        return userName;
    }

    public static String getEnterprise() {
        ensureUserInfo();
        return enterprise;
    }

    public static long getChatServerId() {
        return chatServerId;
    }

    public static String getDevice() {
        return device;
    }

    private static void ensureUserInfo() {
        if(!DataAnalystUtil.isMine()) {
            initUserInfo();
        }
    }


    /**
     * Passing true for ignoreHttpEnabled starts the service whatever
     * DataAnalystUtil.isNeedPushData() returns.
     */
    public static void startService(Context context, boolean ignoreHttpEnabled) {
        if (ignoreHttpEnabled || DataAnalystUtil.isNeedPushData()) {
            Intent dataAnalystService = new Intent(context, DataAnalystService.class);
            context.startService(dataAnalystService);
        }
    }

    public static int getLimit() {
        return LIMIT;
    }
}
