/*
 * One shared poster that queues runnables on the app's main thread, so background work can hand
 * its results to the UI.
 */
package com.travel.koubei.structure.thread;

import android.os.Handler;
import android.os.Looper;

import com.travel.koubei.structure.domain.executor.IMainThread;

/**
 * Posts to the main looper.
 */
public class MainThreadImpl implements IMainThread {

    private static volatile MainThreadImpl instance;

    /**
     * The Handler is bound to the main looper explicitly, so it posts to the main thread whichever
     * thread first calls getInstance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadImpl getInstance() {
        if (instance == null) {
            synchronized (MainThreadImpl.class) {
                if (instance == null) {
                    instance = new MainThreadImpl();
                }
            }
        }
        return instance;
    }

    private MainThreadImpl() {
    }

    @Override
    public void post(Runnable runnable) {
        // Returns at once; the runnable runs later, after work already queued on the main thread.
        handler.post(runnable);
    }
}
