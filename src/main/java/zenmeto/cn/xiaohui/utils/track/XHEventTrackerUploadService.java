/*
 * Runs two repeating reports through XHEventTracker on a dedicated Looper thread: message and file
 * forward/download counts every 30 minutes, and active time every 5 minutes. The counts live in
 * EventTrackerRuntime and are mirrored in the "Tracker" KeyValueDao so they survive restarts. One
 * report callback zeroes and persists them; the other persists them unchanged. startChecker must
 * run first: its first call creates the thread and Handler, and later calls only post both
 * runnables again. cancelChecker stops rescheduling and triggers one last run of each.
 */
package zenmeto.cn.xiaohui.utils.track;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import kotlin.Unit;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;

import org.jivesoftware.smack.util.Async;

public class XHEventTrackerUploadService {

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, the delay between forward-count uploads.
     */
    public static final int LONG_CHECK_INTERVAL_MS = 1000 * 60 * 30;

    /**
     * 1000 * 60 * 5 = 300,000 ms, the delay between active-time reports.
     */
    public static final int SHORT_CHECK_INTERVAL_MS = 1000 * 60 * 5;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile XHEventTrackerUploadService instance;

    private final KeyValueDao trackerDao = KeyValueDao.getDao("Tracker");

    /**
     * Created on the looper thread in runHandlerLoop; it stays null until that thread starts.
     */
    private Handler handler;

    /**
     * Once set, the runnables stop rescheduling and the report callbacks remove any pending run.
     */
    private boolean cancelled = false;

    /**
     * Timestamp for a one-second guard that keeps back-to-back posts, such as a start right after
     * a previous run, from reporting twice.
     */
    private long lastActiveReportTime = 0;

    private long lastUploadTime = 0;

    private void uploadForwardTimes() {
        // With no logged-in user token, nothing is read or sent, but the runnable still
        // reschedules itself.
        if (TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            return;
        }
        int forwardTime = trackerDao.getInt("MSG_FORWARD_TIME");
        int fileTime = trackerDao.getInt("FILE_FORWARD_TIME");
        int downloadTime = trackerDao.getInt("FILE_DOWNLOAD_TIME");
        // Non-zero stored counts replace the in-memory ones. A stored zero is treated as nothing
        // saved, so the runtime value is kept.
        if (forwardTime != 0) {
            EventTrackerRuntime.msgForwardTime = forwardTime;
        }
        if (fileTime != 0) {
            EventTrackerRuntime.fileForwardTime = fileTime;
        }
        if (downloadTime != 0) {
            EventTrackerRuntime.fileDownloadTime = downloadTime;
        }
        XHEventTracker.getINSTANCE().messageForward(EventTrackerRuntime.msgForwardTime).fileForward(EventTrackerRuntime.fileForwardTime).fileDownLoad(EventTrackerRuntime.fileDownloadTime).reportChatData(this::resetForwardTimes, this::saveForwardTimes);
    }

    private final Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastUploadTime > 1000) {
                lastUploadTime = System.currentTimeMillis();
                uploadForwardTimes();
            }
            if (!cancelled) {
                // Removing first keeps at most one pending copy, even when startChecker or
                // cancelChecker has posted another.
                handler.removeCallbacks(uploadRunnable);
                handler.postDelayed(uploadRunnable, LONG_CHECK_INTERVAL_MS);
            }
        }
    };

    /**
     * Passed as the first callback to reportChatData. It zeroes all three counts and writes the
     * zeros in one commit, then returns null as Kotlin's Unit.
     */
    private Unit resetForwardTimes() {
        if (cancelled) {
            handler.removeCallbacks(uploadRunnable);
        }
        EventTrackerRuntime.msgForwardTime = 0;
        EventTrackerRuntime.fileForwardTime = 0;
        EventTrackerRuntime.fileDownloadTime = 0;
        ContentValues cv = trackerDao.getContentValues();
        trackerDao.saveWithoutCommit(cv, "MSG_FORWARD_TIME", EventTrackerRuntime.msgForwardTime);
        trackerDao.saveWithoutCommit(cv, "FILE_FORWARD_TIME", EventTrackerRuntime.fileForwardTime);
        trackerDao.saveWithoutCommit(cv, "FILE_DOWNLOAD_TIME", EventTrackerRuntime.fileDownloadTime);
        trackerDao.commit(cv);
        return null;
    }

    /**
     * Passed as the second callback. It writes the current counts in one commit so they are still
     * there for the next upload.
     */
    private Unit saveForwardTimes() {
        if (cancelled) {
            handler.removeCallbacks(uploadRunnable);
        }
        ContentValues cv = trackerDao.getContentValues();
        trackerDao.saveWithoutCommit(cv, "MSG_FORWARD_TIME", EventTrackerRuntime.msgForwardTime);
        trackerDao.saveWithoutCommit(cv, "FILE_FORWARD_TIME", EventTrackerRuntime.fileForwardTime);
        trackerDao.saveWithoutCommit(cv, "FILE_DOWNLOAD_TIME", EventTrackerRuntime.fileDownloadTime);
        trackerDao.commit(cv);
        return null;
    }

    private final Runnable activeTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastActiveReportTime > 1000) {
                lastActiveReportTime = System.currentTimeMillis();
                XHEventTracker.getINSTANCE().reportActiveTime(this::removeActiveCallback);
            }
            if (!cancelled) {
                handler.removeCallbacks(activeTimeRunnable);
                handler.postDelayed(activeTimeRunnable, SHORT_CHECK_INTERVAL_MS);
            }
        }

        private Unit removeActiveCallback() {
            if (cancelled) {
                handler.removeCallbacks(activeTimeRunnable);
            }
            return null;
        }
    };

    public static XHEventTrackerUploadService getInstance() {
        if (instance == null) {
            synchronized (XHEventTrackerUploadService.class) {
                if (instance == null) {
                    instance = new XHEventTrackerUploadService();
                }
            }
        }
        return instance;
    }

    public void startChecker() {
        if (handler != null) {
            handler.post(uploadRunnable);
            handler.post(activeTimeRunnable);
        } else {
            // On the first start, Async.go runs the loop on a new thread, and both runnables are
            // posted there once the Handler exists.
            Async.go(this::runHandlerLoop);
        }
    }

    private void runHandlerLoop() {
        // prepare must come before the Handler is built so the Handler binds to this thread's
        // Looper. loop then blocks to process posts.
        Looper.prepare();
        handler = new Handler();
        handler.post(uploadRunnable);
        handler.post(activeTimeRunnable);
        Looper.loop();
    }

    public void cancelChecker() {
        if (handler != null) {
            // The flag is set before the final posts, so those runs report once and do not
            // reschedule. Without a handler nothing was ever started, so nothing is done.
            cancelled = true;
            handler.removeCallbacks(uploadRunnable);
            handler.removeCallbacks(activeTimeRunnable);
            handler.post(uploadRunnable);
            handler.post(activeTimeRunnable);
        }
    }
}
