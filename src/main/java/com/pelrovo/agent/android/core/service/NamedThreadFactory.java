package com.pelrovo.agent.android.core.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程名称
 */
public class NamedThreadFactory implements ThreadFactory {
    /**
     * The Thread number.
     */
    final AtomicInteger threadNumber = new AtomicInteger(1);
    /**
     * The Group.
     */
    final ThreadGroup group;
    /**
     * The Name prefix.
     */
    final String namePrefix;

    /**
     * Instantiates a new Named thread factory.
     *
     * @param name the name
     */
    public NamedThreadFactory(String name) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "pelrovo_" + name + "-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // Threads are numbered from 1 per factory, for example "pelrovo_upload-1" for the name
        // "upload".
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // Threads inherit daemon state and priority from the creating thread, so both are reset to
        // non-daemon and normal priority.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
