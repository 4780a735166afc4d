/*
 * Lazily creates one shared instance that owns a fixed pool of five threads and hands tasks to it
 * through submit.
 */
package com.travel.koubei.service.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared pool of worker threads for the older screens' network and disk work.
 */
public class HttpTaskManager {

    private static final int POOL_SIZE = 5;
    private static volatile HttpTaskManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    public static HttpTaskManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two pools.
        if (instance == null) {
            synchronized (HttpTaskManager.class) {
                if (instance == null) {
                    instance = new HttpTaskManager();
                }
            }
        }
        return instance;
    }

    private HttpTaskManager() {
    }

    /**
     * While five tasks run, a sixth waits in the pool's queue.
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
