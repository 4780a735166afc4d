package com.travel.koubei.structure.domain.executor;

// 主线程封装
public interface IMainThread {
    /**
     * Make runnable operation
     *
     * @param runnable The runnable to run
     */
    void post(Runnable runnable);
}
