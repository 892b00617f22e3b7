/*
 * Holds two process-wide executors that every caller shares: a bounded pool for network work and a
 * one-thread scheduler, each returned by its getter.
 */
package com.hyphenate.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 *
 */

public class ThreadPoolUtil {
    /**
     * The pool keeps 5 core threads and queues up to 200 tasks. It grows toward 25 threads only
     * once that queue is full, and stops extra threads after 60 idle seconds. When 25 threads are
     * busy and the queue is full, the default policy rejects further tasks with
     * RejectedExecutionException.
     */
    public final static ExecutorService NETWORK_POOL = new ThreadPoolExecutor(
            5, 25, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(200));


    /**
     * With a single thread, scheduled tasks run one after another, so a slow task delays every
     * later one.
     */
    public final static ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE = Executors.newScheduledThreadPool(1);

    public static ExecutorService getGetNetworkThreadPool() {
        return NETWORK_POOL;
    }

    public static ScheduledExecutorService getSchedulerPool() {
        return SCHEDULED_EXECUTOR_SERVICE;
    }
}
