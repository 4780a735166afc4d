package com.travel.koubei.structure.domain.executor;

import com.travel.koubei.structure.domain.interactor.AbstractInteractor;

/**
 * Runs an interactor, normally away from the calling thread.
 */
public interface IExecutor {
    /**
     * @param interactor The interactor to be executed.
     */
    void execute(AbstractInteractor interactor);
}
