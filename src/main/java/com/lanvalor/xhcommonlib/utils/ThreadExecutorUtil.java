/*
 * Builds one shared set of three thread pools: a one-thread pool, a pool that starts with eight
 * threads, and one that starts with a thread per CPU core. The latter two are also exposed as
 * RxJava Schedulers. The instance is created once, on the first getInstance call. Every thread
 * comes from ThreadFactorySafe with a per-pool name prefix.
 */
package com.lanvalor.xhcommonlib.utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadExecutorUtil {

    /**
     * 缓存消息队列容量
     */
    private static final int queueCapacity = 15;
    /**
     * 单线程
     */
    private ExecutorService singlePool;
    /**
     * 最大线程池 缓存线程池
     */
    private ExecutorService computationPool;
    /**
     * IO 线程池
     */
    private ExecutorService fixedPool;

    private Scheduler scheduler, computationScheduler, ioPoolScheduler;

    /**
     * Gets runtime processors.
     *
     * @return the runtime processors
     */
    private static int getRuntimeProcessors() {
        int runtimeProcessors = Runtime.getRuntime().availableProcessors();
        // A non-positive count falls back to minPoolSize, which is a compile-time constant and so
        // reads 2 here even though it is declared below.
        if (runtimeProcessors <= 0) {
            runtimeProcessors = minPoolSize;
        }
        return runtimeProcessors;
    }

    /**
     * 当前运行环境CPU核数
     */
    private static final int cpuCount = getRuntimeProcessors();
    /**
     * 最小线程数
     */
    private static final int minPoolSize = 2;
    /**
     * IO的最大
     */
    private static final int fixedPoolSize = 8;
    /**
     * 线程池中的最大线程数
     */
    private static final int maxPoolSize = 1024;
    /**
     * 空闲线程持续时长
     */
    private static final int keepAliveTimeSeconds = 10;

    private static class Holder {
        /**
         * Class initialization of Holder builds the instance once, when getInstance first touches
         * it.
         */
        private static ThreadExecutorUtil instance = new ThreadExecutorUtil();
    }

    public static ThreadExecutorUtil getInstance() {
        return Holder.instance;
    }

    private ThreadExecutorUtil() {
        if (null == singlePool) {
            singlePool = new ThreadPoolExecutor(1, 1,
                    keepAliveTimeSeconds,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(maxPoolSize),
                    new ThreadFactorySafe("xiaohuiS"));
        }
        if (null == fixedPool) {
            // Extra threads start only when the queue is full. With eight busy threads the next 15
            // tasks wait, and the 24th starts a ninth thread. Once there are 1024 threads and the
            // queue is full, a submit is rejected.
            fixedPool = new ThreadPoolExecutor(fixedPoolSize, 1024,
                    keepAliveTimeSeconds,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(queueCapacity),
                    new ThreadFactorySafe("xiaohuiF"));
            ioPoolScheduler = Schedulers.from(fixedPool);
        }
        // The core size follows the CPU count; threads above it stop after 10 milliseconds idle.
        if (null == computationPool) {
            computationPool = new ThreadPoolExecutor(cpuCount,
                    maxPoolSize,
                    keepAliveTimeSeconds,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(queueCapacity),
                    new ThreadFactorySafe("xiaohuiC"));
            computationScheduler = Schedulers.from(computationPool);
        }
    }

    public ExecutorService getSinglePool() {
        return singlePool;
    }

    public ExecutorService getComputationPool() {
        return computationPool;
    }

    public ExecutorService getFixedPool() {
        return fixedPool;
    }

    public Scheduler getComputationScheduler() {
        return computationScheduler;
    }

    public Scheduler getIoPoolScheduler() {
        return ioPoolScheduler;
    }

    /**
     * Only the single-thread pool is shut down; the other pools stay open.
     */
    public void stopPool() {
        singlePool.shutdown();
    }
}
