/*
 * Interactor type whose nested callback reports a list load as started, succeeded with the list,
 * or failed with a message.
 */
package com.travel.koubei.http.common.domain.interactor;

import com.travel.koubei.structure.domain.interactor.Interactor;

import java.util.List;

public interface IListInteractor extends Interactor {

    interface CallBack<T> {
        void onListRetrievingStarted();
        void onListRetrievedSuccess(List<T> Object);
        void onListRetrievedFailed(String msg);
    }
}
