package com.qihoo360.mobilesafe.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for RePlugin's task helper (com.qihoo360.mobilesafe.api): runs work on the main thread or on a worker thread. */
public class Tasks {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static boolean post2UI(Runnable r) {
        return new Handler(Looper.getMainLooper()).post(r);
    }

    public static void post2Thread(Runnable r) {
        WORKER.execute(r);
    }
}
