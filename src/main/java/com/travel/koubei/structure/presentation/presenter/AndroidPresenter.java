/*
 * Base for presenters that gives each subclass three shared execution handles, each taken in the
 * constructor from a process-wide getInstance accessor: a background task executor, a main-thread
 * handle and an RxJava scheduler.
 */
package com.travel.koubei.structure.presentation.presenter;

import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.executor.impl.RxExecutor;
import com.travel.koubei.structure.domain.executor.impl.ThreadExecutor;
import com.travel.koubei.structure.thread.MainThreadImpl;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class AndroidPresenter {
    // 子线程，用于执行任务
    protected IExecutor mExecutor;
    // 主线程
    protected IMainThread mMainThread;
    protected Scheduler scheduler;

    public AndroidPresenter() {
        mExecutor = ThreadExecutor.getInstance();
        mMainThread = MainThreadImpl.getInstance();
        // Schedulers.from wraps the RxExecutor instance so Rx chains can use it.
        scheduler = Schedulers.from(RxExecutor.getInstance());
    }

}
