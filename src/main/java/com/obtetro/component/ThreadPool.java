package com.obtetro.component;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor. It has a single thread, so SVG parses (which share
 * FileResolver's static results) run one at a time, in order.
 */
public class ThreadPool {

    private static ThreadPool sInstance;
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPool();
        }
        return sInstance;
    }

    private ThreadPool() {
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }
}
