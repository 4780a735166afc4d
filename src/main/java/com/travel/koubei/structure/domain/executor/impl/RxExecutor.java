/*
 * Wraps one shared ThreadPoolExecutor behind the plain Executor interface, so callers pass
 * Runnables to getInstance() without managing threads themselves.
 */
package com.travel.koubei.structure.domain.executor.impl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 线程池的简单封装
public class RxExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_TIME = 120;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>();

    private ThreadPoolExecutor mThreadPoolExecutor;

    private static volatile RxExecutor sThreadExecutor;

    private RxExecutor() {
        // Because the LinkedBlockingQueue is unbounded, the pool never grows past its three core
        // threads. Extra tasks wait in the queue instead of starting threads up to the maximum of
        // five.
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TIME_UNIT, WORK_QUEUE);
    }

    public static Executor getInstance() {
        if (sThreadExecutor == null) {
            sThreadExecutor = new RxExecutor();
        }
        return sThreadExecutor;
    }

    @Override
    public void execute(Runnable runnable) {
        // submit wraps the task in a Future that is discarded here, so an exception thrown by the
        // task is held in that Future.
        mThreadPoolExecutor.submit(runnable);
    }
}
