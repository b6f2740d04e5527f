/*
 * Runs tasks on one shared cached thread pool, which the first post creates. shutdown stops the
 * pool but keeps the static field pointing at it.
 */
package com.zalvotec.mlike.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheThreadPool {
    private static ExecutorService sCacheExecutorService = null ;
    public static void post(Runnable runnable){
        if(sCacheExecutorService == null)
            sCacheExecutorService = Executors.newCachedThreadPool() ;
        sCacheExecutorService.execute(runnable);
    }

    /**
     * After this call, later posts reach the stopped executor, and it rejects them.
     */
    public static void shutdown(){
        if(sCacheExecutorService != null){
            sCacheExecutorService.shutdown();
        }
    }
}
