/*
 * Fetches a single object synchronously and reports on the main thread. The started event is
 * posted first, then mRepository.getData() blocks the thread running run(), and then exactly one
 * of success or failure is posted.
 */
package com.travel.koubei.http.common.domain.interactor.impl;

import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;

public class ObjectSyncInteractorImpl<T> extends AbstractInteractor
        implements IObjectInteractor {

    public CallBack<T> mCallBack;
    public IObjectSyncRepository<T> mRepository;

    public ObjectSyncInteractorImpl(IExecutor threadExecutor,
                                    IMainThread mainThread,
                                    CallBack<T> callBack,
                                    IObjectSyncRepository<T> repository) {
        super(threadExecutor, mainThread);
        this.mCallBack = callBack;
        this.mRepository = repository;
    }

    @Override
    public void run() {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onObjectRetrievingStarted();
            }
        });

        // Declared final so the posted Runnables can capture it.
        final T object = mRepository.getData();

        // A null result is the only failure case and is reported with a fixed message.
        if(object != null){
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    // No catch around this call, so an exception from the success handler
                    // propagates out of the posted Runnable.
                    mCallBack.onObjectRetrievedSuccess(object);
                    getInteractorName();
                }
            });
        }else{
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onObjectRetrievedFailed("object is null");
                    getInteractorName();
                }
            });
        }
    }
}
