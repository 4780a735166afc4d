/*
 * Contract for a list source that reports through a callback instead of returning a value,
 * mirroring the interactor's three events.
 */
package com.travel.koubei.http.common.domain.repository;

import java.util.List;

public interface IListAsyncRepository<T>{

    interface CallBack<T> {

        void onListRetrievingStarted();

        void onListRetrievedSuccess(List<T> datas);

        void onListRetrievedFailed(String msg);

    }

    void getData(CallBack<T> tcallBack);
}
