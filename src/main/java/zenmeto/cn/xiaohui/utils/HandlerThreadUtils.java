/*
 * Runs Runnables on the main thread or on one shared background HandlerThread, either now or after
 * a delay, and times each run. Both Handlers are created in static initializers when the class
 * loads, and every work-thread task runs in turn on that single thread. Each post wraps the
 * Runnable in a lambda but uses the original Runnable as the message token, so the remove methods
 * can cancel pending posts when given the same instance. runAndLogTimeout runs the task, logs a
 * warning with the caller's captured stack when the run takes 5 ms or more, and catches exceptions
 * and errors so the looper thread keeps running.
 */
package zenmeto.cn.xiaohui.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

public class HandlerThreadUtils {

    private static final String TAG = "ThreadSafe";

    /**
     * Private so the class is used only through its static methods.
     */
    private HandlerThreadUtils() {
        super();
    }

    private static Handler uiHandler = null;
    static {
        initUiHandler();
    }

    private static void initUiHandler(){
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static Handler workHandler = null;

    private static HandlerThread workThread = null;

    static {
        initWorkThread();
    }

    private static void initWorkThread() {
        // The null check keeps a second call from starting another thread. The Handler can only be
        // built after start(), because getLooper() needs the running thread's Looper.
        if (workHandler == null) {
            workThread = new HandlerThread("HandlerThread");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    /**
     *
     * @Description: 在主线程上执行
     */
    public static void runOnUIThread(@NonNull Runnable runnable) {
        // Despite the @NonNull annotation, a null Runnable is ignored silently instead of
        // throwing.
        if (runnable == null) {
            return;
        }
        // The stack is captured here, on the calling thread, because once the task is posted the
        // stack would only show the looper. It is used only for the slow-run log.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // On the main thread the task runs synchronously before this method returns. From any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) { // run in the ui thread
            runAndLogTimeout(runnable, "runInUIThread", stackTraceElements);
        } else { // run in other thread
            // Posting at the current uptime places the task behind messages that are already due.
            // The Runnable is the token so that removeOnUIThread can find the wrapper.
            uiHandler.postAtTime(() -> runOnUiThreadTask(runnable, stackTraceElements), runnable, SystemClock.uptimeMillis());
        }
    }

    //传入调用方的堆栈，用于超时日志
    private static void runOnUiThreadTask(Runnable runnable, StackTraceElement[] stackTraceElements){
        runAndLogTimeout(runnable, "runInUIThread", stackTraceElements);
        printHandlerStatus(uiHandler);
    }
    /**
     *
     * @Description: 在主线程上延时指定毫秒执行
     */
    public static void runOnUIThreadDelay(@NonNull Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The task is always posted, even from the main thread. A delay of 0 or a negative delay
        // makes it due at once, behind earlier due messages.
        uiHandler.postAtTime(() -> runOnUiThreadDelayTask(runnable, stackTraceElements), runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    private static void runOnUiThreadDelayTask(Runnable runnable, StackTraceElement[] stackTraceElements){
        runAndLogTimeout(runnable, "runInUIThreadDelay", stackTraceElements);
        printHandlerStatus(uiHandler);
    }


    public static void removeOnUIThread(@NonNull Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes every pending post, delayed or not, whose token is this same Runnable instance.
        // A task that is already running is not stopped.
        uiHandler.removeCallbacksAndMessages(runnable);
    }
    /**
     *
     * @Description: 在子线程上执行
     */
    public static void runOnGlobalWorkThread(@NonNull Runnable runnable) {
        if (runnable == null) {
            return;
        }
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        workHandler.postAtTime(()->runOnGlobalWorkThreadTask(runnable, stackTraceElements), runnable, SystemClock.uptimeMillis());
    }



    private static void runOnGlobalWorkThreadTask(Runnable runnable, StackTraceElement[] stackTraceElements){
        runAndLogTimeout(runnable, "runInGlobalWorkThread", stackTraceElements);
        printHandlerStatus(workHandler);
    }
    /**
     *
     * @Description: 在子线程上延时指定时间毫秒后执行
     */
    public static void runOnGlobalWorkThreadDelay(@NonNull Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        workHandler.postAtTime(()->runOnGlobalWorkThreadDelayTask(runnable, stackTraceElements), runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    private static void runOnGlobalWorkThreadDelayTask(Runnable runnable, StackTraceElement[] stackTraceElements){
        runAndLogTimeout(runnable, "runInGlobalWorkThreadDelay", stackTraceElements);
        printHandlerStatus(workHandler);
    }

    public static void removeOnGlobalWorkThread(@NonNull Runnable runnable){
        if (runnable == null) {
            return;
        }
        // Same token-based removal as removeOnUIThread, applied to the work thread's queue.
        workHandler.removeCallbacksAndMessages(runnable);
    }

    private static void runAndLogTimeout(Runnable runnable, String from, StackTraceElement[] stackTraceElements){
        try {
            // This is wall-clock time, so a change of the system clock during the run can distort
            // timeLen.
            long start = System.currentTimeMillis();
            runnable.run();
            long timeLen = System.currentTimeMillis() - start;
            if(timeLen >= 5){ //执行达到5ms即记录超时日志
                StringBuilder stackLogSB = new StringBuilder();
                StackTraceElement[] stackTraceElementsTemp = Thread.currentThread().getStackTrace();
                // Frame 3 of the current stack is taken as the code that invoked this wrapper on
                // the executing thread. Shorter stacks skip this line of the log.
                if(stackTraceElementsTemp.length > 3){
                    StackTraceElement stackTraceElement = stackTraceElementsTemp[3];
                    if (stackTraceElement != null) {
                        stackLogSB.append(stackTraceElement.getClassName() + "-" + stackTraceElement.getMethodName() + "-" + stackTraceElement.getLineNumber() + "\n");
                    }
                }
                stackLogSB.append("\n");
                // The captured caller stack is logged from index 2 onward, dropping its first two
                // frames.
                for (int i = 2; i < stackTraceElements.length; i++) {
                    StackTraceElement stackTraceElement = stackTraceElements[i];
                    if (stackTraceElement != null) {
                        stackLogSB.append(stackTraceElement.getClassName() + "-" + stackTraceElement.getMethodName() + "-" + stackTraceElement.getLineNumber() + "\n");
                    }
                }
                LogUtils.w("ThreadTimeOut", "HandlerThread timeLen=" + timeLen +" runnable=" + runnable.toString() + "\n" + stackLogSB.toString());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, from + " had exception.", e);
        } catch (OutOfMemoryError error) {
            LogUtils.e(TAG, from + " thread had OutOfMemoryError.", error);
            System.gc();
        } catch (Error error) {
            LogUtils.e(TAG, from + " thread had error.", error);
        }
    }


    private static void logHandlerStatus(String tips) {
        LogUtils.i(TAG, "Handler status:" + tips);
    }

    public static void printHandlerStatus(Handler handler){
    }
}
