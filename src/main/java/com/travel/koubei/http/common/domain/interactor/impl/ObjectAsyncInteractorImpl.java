/*
 * Object counterpart of the asynchronous list interactor. run() posts a task to the main thread,
 * which calls the repository's getData with an adapter that relays started, success and failure to
 * mCallBack unchanged. The fetch begins on the main thread, and each event is delivered on the
 * thread the repository uses to report it.
 */
package com.travel.koubei.http.common.domain.interactor.impl;

import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;

public class ObjectAsyncInteractorImpl<T> extends AbstractInteractor
        implements IObjectInteractor {

    public CallBack<T> mCallBack;
    public IObjectAsyncRepository<T> mRepository;

    public ObjectAsyncInteractorImpl(IExecutor threadExecutor,
                                     IMainThread mainThread,
                                     CallBack<T> callBack,
                                     IObjectAsyncRepository<T> repository) {
        super(threadExecutor, mainThread);
        this.mCallBack = callBack;
        this.mRepository = repository;
    }

    @Override
    public void run() {
        getData();
    }

    private void getData() {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                // The repository and callback fields are read inside the posted task, so their
                // values at that moment are the ones used.
                mRepository.getData(new IObjectAsyncRepository.CallBack<T>() {
                    @Override
                    public void onObjectRetrievingStarted() {
                        mCallBack.onObjectRetrievingStarted();
                    }

                    @Override
                    public void onObjectRetrievedSuccess(T object) {
                        // A NullPointerException from the success handler is printed rather than
                        // propagated, and getInteractorName() is then skipped.
                        try {
                            mCallBack.onObjectRetrievedSuccess(object);
                            getInteractorName();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }

                    // No catch here, so any exception from the failure handler propagates to
                    // whatever code invoked this callback.
                    @Override
                    public void onObjectRetrievedFailed(String msg) {
                        mCallBack.onObjectRetrievedFailed(msg);
                        getInteractorName();
                    }
                });
            }
        });
    }
}
