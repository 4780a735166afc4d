/*
 * Gives the app one shared pool of three worker threads; each interactor handed to execute is
 * queued, and its run() is called on whichever worker is free. The caller returns at once, so
 * results have to come back by other means, such as the main-thread poster.
 */
package com.travel.koubei.structure.domain.executor.impl;

import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each interactor's run() on a small pool of worker threads.
 */
public class ThreadExecutor implements IExecutor {

    private static final int POOL_SIZE = 3;
    private static final int KEEP_ALIVE_SECONDS = 120;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built executor to
     * every thread.
     */
    private static volatile ThreadExecutor instance;

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so at most three interactors
     * run at once and any more wait in arrival order.
     */
    private final ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static ThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (ThreadExecutor.class) {
                if (instance == null) {
                    instance = new ThreadExecutor();
                }
            }
        }
        return instance;
    }

    private ThreadExecutor() {
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                interactor.run();
            }
        });
    }
}
