/*
 * Runs posted tasks one at a time, in posting order, on a single lazily created background thread
 * shared by all callers.
 */
package com.zalvotec.mlike.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadPool {
    private static ExecutorService sSingleExecutorService = null;

    public static void post(Runnable runnable) {
        if (null == sSingleExecutorService) {
            sSingleExecutorService = Executors.newSingleThreadExecutor();
        }
        sSingleExecutorService.execute(runnable);
    }

    /**
     * The executor stays in the field after shutdown, so posts made after it are rejected.
     */
    public static void shutdown() {
        if (null != sSingleExecutorService) {
            sSingleExecutorService.shutdown();
        }
    }
}
