/*
 * Lets an interactor start itself. execute() passes this object to the injected executor, which
 * later calls the subclass's run() off the calling thread. The name getter supplies a log label
 * and falls back to the class's simple name.
 */
package com.travel.koubei.structure.domain.interactor;

import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;

/**
 * Base of the interactors: execute() hands the interactor to the executor, which calls run() on
 * its own thread; results go back through the main thread.
 */
public abstract class AbstractInteractor implements Interactor {

    protected IExecutor mThreadExecutor;
    protected IMainThread mMainThread;
    private String interactorName;

    /**
     * Both collaborators are kept as given; a null executor fails only when execute() is called.
     */
    public AbstractInteractor(IExecutor threadExecutor, IMainThread mainThread) {
        mThreadExecutor = threadExecutor;
        mMainThread = mainThread;
    }

    /**
     * The work itself; runs on the executor's thread.
     */
    public abstract void run();

    @Override
    public void execute() {
        // Does no work itself; when run() starts depends on the executor's queue.
        mThreadExecutor.execute(this);
    }

    /**
     * A name that tells what this interactor does, for the logs; the class name when none is set.
     */
    public void setInteractorName(String interactorName) {
        this.interactorName = interactorName;
    }

    protected String getInteractorName() {
        // E.g. with no name set, a subclass named Foo logs as "Foo".
        return interactorName != null ? interactorName : getClass().getSimpleName();
    }
}
