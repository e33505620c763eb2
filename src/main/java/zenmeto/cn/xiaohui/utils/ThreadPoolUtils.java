package zenmeto.cn.xiaohui.utils;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装第三方框架的线程池
 */
public class ThreadPoolUtils {
    public static final int defaultThreadCount = 10;

    /**
     * 执行单线程任务
     *
     * @param runnable
     */
    public static void executeOnSingle(Runnable runnable) {
        ThreadUtils.getSinglePool().execute(runnable);
    }

    /**
     * 执行单线程任务
     *
     * @param priority
     * @param runnable
     */
    public static void executeOnSingle(int priority, Runnable runnable) {
        ThreadUtils.getSinglePool(priority).execute(runnable);
    }

    /**
     * 执行单线程任务
     *
     * @param priority
     * @param task
     */
    public static void executeOnSingle(int priority, ThreadUtils.SimpleTask task) {
        ThreadUtils.getSinglePool(priority).execute(task);
    }

    /**
     * 执行多线程任务(短时间)
     *
     * @param runnable
     */
    public static void executeOnShortTask(Runnable runnable) {
        ThreadUtils.getCachedPool().execute(runnable);
    }

    /**
     * 执行多线程任务(短时间)
     *
     * @param priority
     * @param runnable
     */
    public static void executeOnShortTask(int priority, Runnable runnable) {
        ThreadUtils.getCachedPool(priority).execute(runnable);
    }

    /**
     * 执行多线程任务(短时间)
     *
     * @param priority
     * @param task
     */
    public static void executeOnShortTask(int priority, ThreadUtils.SimpleTask task) {
        ThreadUtils.getCachedPool(priority).execute(task);
    }

    /**
     * 执行计算任务
     *
     * @param runnable
     */
    public static void executeOnCalculation(Runnable runnable) {
        ThreadUtils.getCpuPool().execute(runnable);
    }

    /**
     * 执行计算任务
     *
     * @param priority
     * @param runnable
     */
    public static void executeOnCalculation(int priority, Runnable runnable) {
        ThreadUtils.getCpuPool(priority).execute(runnable);
    }

    /**
     * 执行计算任务
     *
     * @param priority
     * @param task
     */
    public static void executeOnCalculation(int priority, ThreadUtils.SimpleTask task) {
        ThreadUtils.getCpuPool(priority).execute(task);
    }

    /**
     * 执行IO任务(耗时任务)
     *
     * @param runnable
     */
    public static void executeOnIo(Runnable runnable) {
        ThreadUtils.getIoPool().execute(runnable);
    }

    /**
     * 延迟执行IO任务(耗时任务)
     *
     * @param runnable
     * @param delay
     */
    public static void executeOnIo(Runnable runnable, long delay) {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                executeOnIo(runnable);
                timer.cancel();
            }
        }, delay);
    }

    /**
     * 执行IO任务
     *
     * @param priority
     * @param runnable
     */
    public static void executeOnIo(int priority, Runnable runnable) {
        ThreadUtils.getIoPool(priority).execute(runnable);
    }

    /**
     * 执行IO任务
     *
     * @param priority
     * @param task
     */
    public static void executeOnIo(int priority, ThreadUtils.SimpleTask task) {
        ThreadUtils.getIoPool(priority).execute(task);
    }
}
