/*
 * Holds one shared thread pool for background work.
 */
package com.quavator.wenchangnews.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    /**
     * The work queue has no bound, so the pool never grows past its 2 core threads. The maximum of
     * 4 and the 30-second keep-alive therefore never apply, and extra tasks wait in the queue.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
}
