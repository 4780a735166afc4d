/*
 * Callback-based single-object source; getData reports started, success with the object, or
 * failure with a message.
 */
package com.travel.koubei.http.common.domain.repository;

public interface IObjectAsyncRepository<T>{

    interface CallBack<T0> {
        void onObjectRetrievingStarted();
        void onObjectRetrievedSuccess(T0 object);
        void onObjectRetrievedFailed(String msg);
    }

    void getData(CallBack<T> tcallBack);

}
