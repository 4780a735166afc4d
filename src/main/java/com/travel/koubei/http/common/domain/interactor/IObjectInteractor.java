/*
 * Same three-stage callback as the list interactor, but a success carries a single object of type
 * T.
 */
package com.travel.koubei.http.common.domain.interactor;

import com.travel.koubei.structure.domain.interactor.Interactor;

public interface IObjectInteractor extends Interactor {

    interface CallBack<T> {
        void onObjectRetrievingStarted();
        void onObjectRetrievedSuccess(T object);
        void onObjectRetrievedFailed(String msg);
    }
}
