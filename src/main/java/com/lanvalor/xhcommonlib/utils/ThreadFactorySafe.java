package com.lanvalor.xhcommonlib.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.utils.LogUtils;

public class ThreadFactorySafe implements ThreadFactory {

    /**
     * The constant TAG.
     */
    private static final String TAG = "ThreadExecutorSafe";
    /**
     * The Name prefix.
     */
    private final String namePrefix;
    /**
     * 线程编号计数器，初始值为1，用于生成线程名称。
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * The Daemon.
     */
    private boolean daemon;
    /**
     * The Priority.
     */
    private int priority = -1;

    /**
     * Instantiates a new Thread factory safe.
     *
     * @param name the name
     */
    public ThreadFactorySafe(String name) {
        namePrefix = name;
    }

    /**
     * Instantiates a new Thread factory safe.
     *
     * @param name     the name
     * @param priority 优先级 the priority
     */
    public ThreadFactorySafe(String name, int priority) {
        this.namePrefix = name;
        this.priority = priority;
    }

    /**
     * Instantiates a new Thread factory safe.
     *
     * @param name  the name
     * @param daemon 守护 the daemon
     */
    public ThreadFactorySafe(String name, boolean daemon) {
        this.namePrefix = name;
        this.daemon = daemon;
    }

    /*
    ThreadFactory.newThread方法就是用来创建新的线程，它会在线程池创建线程对象时回调。
     */
    @Override
    public Thread newThread(final Runnable r) {
        /*
        重新构造了一个Runnable对象，目的为了解决runnable抛异常导致线程死亡的问题。
         */
        Runnable runnableWrapper;
        runnableWrapper = () -> runSafely(r);
        // Names run prefix-thread#1, #2 and so on, counted per factory instance.
        String thread_name = namePrefix + "-thread#" + threadCounter.getAndIncrement();
        Thread thread = new Thread(runnableWrapper, thread_name);
        thread.setDaemon(daemon);
        // -1 keeps the priority inherited from the creating thread. Any other value must lie in
        // Thread.MIN_PRIORITY..MAX_PRIORITY, or setPriority throws.
        if (priority > -1) {
            thread.setPriority(priority);
        }
        return thread;
    }

    /**
     * Run safely.
     *
     * @param r the r
     */
    private void runSafely(Runnable r) {
        // Everything thrown here is logged and swallowed, so the thread's uncaught-exception
        // handler is never reached.
        try {
            r.run();
        } catch (Exception e) {
            LogUtils.e(TAG, namePrefix + " thread had exception.", e);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, namePrefix + " thread had OutOfMemoryError.", e);
            System.gc();
        } catch (Error e) {
            LogUtils.e(TAG, namePrefix + " thread had error.", e);
        }
    }
}
