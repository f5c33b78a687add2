/*
 * Holds one process-wide pool of five threads with room for four queued tasks, built when
 * getInstance first creates the manager, and forwards each Runnable to it.
 */
package com.talberio.v2pay.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private ExecutorService mExecutorService;
    /**
     * Field initializers run before the constructor body, so buildThreadPoolExecutor sees these
     * values.
     */
    protected int corePoolSize = 5;
    protected int maximumPoolSize = 5;
    protected int keepAliveTime = 2;
    private static ThreadPoolManager mThreadPoolManager = null;

    private ThreadPoolManager() {
        buildThreadPoolExecutor();
    }

    /**
     * thread pool singleton
     */
    public static ThreadPoolManager getInstance() {
        if (mThreadPoolManager == null) {
            mThreadPoolManager = new ThreadPoolManager();
        }
        return mThreadPoolManager;
    }

    private void buildThreadPoolExecutor() {
        // With core and maximum both at five, keepAliveTime has no effect. Once five tasks run and
        // four wait, the next execute throws RejectedExecutionException under the default abort
        // policy.
        mExecutorService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue(4),
                Executors.defaultThreadFactory());
    }

    /**
     * thread pool executes handler
     */
    public void execute(Runnable r) {
        mExecutorService.execute(r);
    }
}
