/*
 * Sets up and fronts a logging pipeline. init installs one logger that fans each record out to
 * logcat, a daily cache log file and a daily error log file, then deletes old logs off the calling
 * thread. The public level methods cap message length and prefix "1-" when called on the main
 * looper or "0-" otherwise. Most of them hand the actual write to an IO task; crash writes on the
 * caller's thread. flush forces buffered file data out.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.DateFormatUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.log.Log;
import zenmeto.cn.log.LogData;
import zenmeto.cn.log.appender.AndroidAppender;
import zenmeto.cn.log.appender.FileAppender;
import zenmeto.cn.log.interceptor.Interceptor;
import zenmeto.cn.log.logger.AppenderLogger;
import zenmeto.cn.xiaohui.formatter.LogDateFormatter;

public class LogUtils {
    /**
     * Character limit for v, d, i and w messages; the two-character thread prefix is added after
     * truncation, so a logged text can reach 2050 characters.
     */
    private static final int MAX_LOG_LENGTH_SHORT = 2048;  //最大文本长度
    private static final int MAX_LOG_LENGTH_LONG = 4096;
    private static final int LOG_RETENTION_DAYS = 15;    //保留日志天数
    private static final String DATE_PATTERN = "yyyyMMdd";
    private static final String BUFFER_FILE_SUFFIX = ".logCache";
    private static final String LOG_FILE_SUFFIX = ".txt";
    /**
     * 400 * 1024 = 409600, passed as the buffer size of both file appenders.
     */
    private static final int MAX_BUFFER_SIZE = 400 * 1024;

    public static void init(Context context) {
        //默认的AndroidAppender是打印到Android自带Logcat上的
        Interceptor interceptor = new Interceptor() {
            @Override
            public boolean intercept(LogData data) {
                data.message = "-" + data.message + "-";
                return true;
            }
        };
        // Levels 2, 3 and 6 go to the logcat, cache-file and error-file appenders respectively, so
        // each appender is configured with its own level.
        AndroidAppender androidAppender = new AndroidAppender.Builder()
            .setLevel(2)
            .addInterceptor(interceptor)
            .create();

        String cacheLogPath = FileUtil.getCacheLogPath(context);
        // The buffer file is named just ".logCache" inside the log directory; its leading dot
        // keeps it out of date-based deletion, since deleteExpiredLogs only handles names whose
        // first dot is past index 0.
        String cacheLogBufferFilePath = cacheLogPath + File.separator + BUFFER_FILE_SUFFIX;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        String time = sdf.format(new Date());
        // The file name is the current day in yyyyMMdd form plus .txt, and the path is computed
        // once here, at init.
        String cacheLogFilePath = cacheLogPath + File.separator + time + LOG_FILE_SUFFIX;

        FileAppender fileAppender = new FileAppender.Builder(context)
                .setLogFilePath(cacheLogFilePath)
                .setLevel(3)
                .addInterceptor(interceptor)
                .setBufferFilePath(cacheLogBufferFilePath)
                .setFormatter(new LogDateFormatter())
                .setCompress(false)
                .setBufferSize(MAX_BUFFER_SIZE)
                .create();


        // Error logs get their own directory with the same naming scheme and buffer file layout.
        String errorLogPath = FileUtil.getErrorLogPath(context);
        String errorLogBufferFilePath = errorLogPath + File.separator + BUFFER_FILE_SUFFIX;
        String errorLogFilePath = errorLogPath + File.separator + time + LOG_FILE_SUFFIX;

      FileAppender errorFileAppender = new FileAppender.Builder(context)
                .setLogFilePath(errorLogFilePath)
                .setLevel(6)
                .addInterceptor(interceptor)
                .setBufferFilePath(errorLogBufferFilePath)
                .setFormatter(new LogDateFormatter())
                .setCompress(false)
                .setBufferSize(MAX_BUFFER_SIZE)
                .create();

        Log.setLogger(new AppenderLogger.Builder()
            .addAppender(androidAppender)
            .addAppender(fileAppender)
            .addAppender(errorFileAppender)
            .create());
        // Cleanup runs on the IO pool so directory scans and deletes don't block the caller of
        // init.
        ThreadPoolUtils.executeOnIo(() -> cleanOldLogs(cacheLogPath, errorLogPath, context));
    }

    private static void cleanOldLogs(String cacheLogPath, String errorLogPath, Context context) {
        LogUtils.deleteExpiredLogs(cacheLogPath);
        LogUtils.deleteExpiredLogs(errorLogPath);
        clearCacheDirs(context);
    }

    /**
     * Each level method follows the same steps: truncate to its limit, drop null or empty text,
     * tag with the calling thread, then post the write to the IO pool.
     */
    public static void v(String tag, String msg) {
        if (msg != null && msg.length() > MAX_LOG_LENGTH_SHORT) {
            msg = msg.substring(0, MAX_LOG_LENGTH_SHORT);
        }
        if (!TextUtils.isEmpty(msg)) {
            // The main-looper test has to run here, on the caller's thread; inside the posted task
            // it would always see the IO thread.
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            msg = prefix + msg;
            // Copied into an effectively final local because msg was reassigned and the lambda
            // cannot capture it.
            String finalMsg = msg;
            ThreadPoolUtils.executeOnIo (1, () -> logVerbose(tag, finalMsg));
        }
    }

    private static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (msg != null && msg.length() > MAX_LOG_LENGTH_SHORT) {
            msg = msg.substring(0, MAX_LOG_LENGTH_SHORT);
        }
        if (!TextUtils.isEmpty(msg)) {
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            msg = prefix + msg;
            String finalMsg = msg;
            ThreadPoolUtils.executeOnIo (1, () -> logDebug(tag, finalMsg));
        }

    }

    private static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (msg != null && msg.length() > MAX_LOG_LENGTH_SHORT) {
            msg = msg.substring(0, MAX_LOG_LENGTH_SHORT);
        }
        if (!TextUtils.isEmpty(msg)) {
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            msg = prefix + msg;
            String finalMsg = msg;
            ThreadPoolUtils.executeOnIo (1, () -> logInfo(tag, finalMsg));
        }

    }

    private static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }


    public static void w(String tag, String msg) {
        if (msg != null && msg.length() > MAX_LOG_LENGTH_SHORT) {
            msg = msg.substring(0, MAX_LOG_LENGTH_SHORT);
        }
        if (!TextUtils.isEmpty(msg)) {
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            msg = prefix + msg;
            String finalMsg = msg;
            ThreadPoolUtils.executeOnIo (1, () -> logWarn(tag, finalMsg));
        }

    }

    private static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag ,String msg, Throwable tr) {
        // Concatenation turns a null msg into the text "null"; truncation can cut into the stack
        // trace, keeping only the first 2048 characters.
        String allMsg = msg + '\n' + Log.getStackTraceString(tr);
        if(allMsg.length() > MAX_LOG_LENGTH_SHORT){
            allMsg = allMsg.substring(0, MAX_LOG_LENGTH_SHORT);
        }
        if(!TextUtils.isEmpty(allMsg)){
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            allMsg = prefix + allMsg;
            String finalAllMsg = allMsg;
            ThreadPoolUtils.executeOnIo (1, () -> logWarnWithCause(tag,finalAllMsg));
        }

    }

    private static void logWarnWithCause(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        // Only the stack trace is logged, with the same cap as the other warnings.
        String allMsg = Log.getStackTraceString(tr);
        if(allMsg != null && allMsg.length() > MAX_LOG_LENGTH_SHORT){
            allMsg = allMsg.substring(0, MAX_LOG_LENGTH_SHORT);
        }
        if(!TextUtils.isEmpty(allMsg)){
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            allMsg = prefix + allMsg;
            String finalAllMsg = allMsg;
            ThreadPoolUtils.executeOnIo (1, () -> logWarnWithStack(tag,finalAllMsg));
        }
    }

    private static void logWarnWithStack(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (msg != null && msg.length() > MAX_LOG_LENGTH_LONG) {
            msg = msg.substring(0, MAX_LOG_LENGTH_LONG);
        }
        if (!TextUtils.isEmpty(msg)) {
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            msg = prefix + msg;
            String finalMsg = msg;
            ThreadPoolUtils.executeOnIo (1, () -> logErrorMsg(tag, finalMsg));
        }

    }

    private static void logErrorMsg(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Unlike e, writes directly on the calling thread instead of posting to the IO pool, so the
     * record reaches the logger before this call returns.
     */
    public static void crash(String tag, String msg) {
        if (msg != null && msg.length() > MAX_LOG_LENGTH_LONG) {
            msg = msg.substring(0, MAX_LOG_LENGTH_LONG);
        }
        if (!TextUtils.isEmpty(msg)) {
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            msg = prefix + msg;
            Log.e(tag, msg);
        }

    }

    public static void e(String tag ,String msg, Throwable tr) {
        // Same as the warning overload but capped at 4096 characters.
        String allMsg = msg + '\n' + Log.getStackTraceString(tr);
        if(allMsg.length() > MAX_LOG_LENGTH_LONG){
            allMsg = allMsg.substring(0, MAX_LOG_LENGTH_LONG);
        }
        if(!TextUtils.isEmpty(allMsg)){
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            allMsg = prefix + allMsg;
            String finalAllMsg = allMsg;
            ThreadPoolUtils.executeOnIo (1, () -> logErrorWithCause(tag,finalAllMsg));
        }

    }

    private static void logErrorWithCause(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        String allMsg = Log.getStackTraceString(tr);
        if(allMsg !=null && allMsg.length() > MAX_LOG_LENGTH_LONG){
            allMsg = allMsg.substring(0, MAX_LOG_LENGTH_LONG);
        }
        if(!TextUtils.isEmpty(allMsg)){
            String prefix = (Looper.getMainLooper() == Looper.myLooper() ? "1-" : "0-");
            allMsg = prefix + allMsg;
            String finalAllMsg = allMsg;
            ThreadPoolUtils.executeOnIo (1, () -> logErrorWithStack(tag,finalAllMsg));
        }

    }

    private static void logErrorWithStack(String tag, String msg) {
        Log.e(tag, msg);
    }


    /**
     * 立即刷新日志缓冲区数据
     */
    public static void flush() {
        Log.flush();
    }

    /**
     * Deletes files whose name, up to the first dot, parses as a yyyyMMdd date at least
     * LOG_RETENTION_DAYS days before today by DateFormatUtil.getGapCount; other names are left
     * alone.
     */
    private static void deleteExpiredLogs(String logRootPath) {
        File file = new File(logRootPath);
        if (file.exists() && file.isDirectory()) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            long currentTime = System.currentTimeMillis();
            Date today = new Date(currentTime);
            for (File f : file.listFiles()) {
                String fName = f.getName();
                // Names starting with a dot, such as the .logCache buffer, or with no dot at all
                // give idx 0 or -1 and are skipped.
                int idx = fName.indexOf(".");
                if (idx > 0) {
                    String timeStr = fName.substring(0, idx);
                    try {
                        // A prefix that isn't a date throws ParseException, which is logged
                        // through e below, and the file is kept.
                        Date fDate = sdf.parse(timeStr);
                        int gap = DateFormatUtil.getGapCount(fDate, today);
                        if (gap >= LOG_RETENTION_DAYS) {
                            f.delete();
                        }
                    } catch (Exception e) {
                      // Like any other e call this posts to the IO pool, here with an empty tag.
                      LogUtils.e("", e);
                    }

                }
            }
        }
    }

    /**
     * Empties logger and meeting_log under the cache directory, then crashLog under a sibling
     * files directory derived from the cache path.
     */
    private static void clearCacheDirs(Context context){
        String cachePath = FileUtil.getCacheDir(context);
        android.util.Log.i("--->", "cachePath=" + cachePath);
        File loggerDir = new File(cachePath, "logger");
        if (loggerDir.exists() && loggerDir.isDirectory()) {
            FileUtil.deleteFiles(loggerDir);
        }

        File cloudSignDir = new File(cachePath, "meeting_log");
        if (cloudSignDir.exists() && cloudSignDir.isDirectory()) {
            FileUtil.deleteFiles(cloudSignDir);
        }

        // Derives the sibling: e.g. "/a/b/cache/" loses the trailing slash, is cut at the last
        // slash to "/a/b", and becomes "/a/b/files", whose crashLog directory is cleared.
        if(cachePath.endsWith("/")){
            cachePath = cachePath.substring(0, cachePath.length() - 1);
        }
        int indexSlash = cachePath.lastIndexOf("/");
        // A path with no slash past index 0 has no parent to derive, so the crashLog step is
        // skipped.
        if(indexSlash > 0){
            cachePath = cachePath.substring(0, indexSlash) + "/files";
            File crashDir = new File(cachePath, "crashLog");
            if (crashDir.exists() && crashDir.isDirectory()) {
                FileUtil.deleteFiles(crashDir);
            }
        }
    }

    public static void showError(String TAG,String string){
    }

}
