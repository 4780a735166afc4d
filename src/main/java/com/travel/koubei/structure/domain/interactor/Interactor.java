package com.travel.koubei.structure.domain.interactor;

/**
 * This interface represents an execution unit for different use cases (eg. interactors).
 */
public interface Interactor {

    /**
     * Runs the use case; which thread it runs on depends on the caller.
     */
    void execute();

}
