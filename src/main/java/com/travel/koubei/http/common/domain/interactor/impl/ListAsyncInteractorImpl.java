/*
 * Adapts a callback-based list repository to the interactor callback. run() posts a task to the
 * main thread, and that task starts the repository's asynchronous getData with an adapter that
 * forwards each of the three events to mCallBack unchanged. The fetch therefore starts on the main
 * thread. Events reach mCallBack on whichever thread the repository reports them from.
 */
package com.travel.koubei.http.common.domain.interactor.impl;

import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;
import com.travel.koubei.utils.L;

import java.util.List;

public class ListAsyncInteractorImpl<T>  extends AbstractInteractor
        implements IListInteractor {

    public CallBack<T> mCallBack;
    public IListAsyncRepository<T> mRepository;

    public ListAsyncInteractorImpl(IExecutor threadExecutor,
                                   IMainThread mainThread,
                                   CallBack<T> callBack,
                                   IListAsyncRepository<T> repository) {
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
                // mRepository and mCallBack are read when the posted task runs, not when run() is
                // called, so reassigning these public fields in between changes which objects are
                // used.
                mRepository.getData(new IListAsyncRepository.CallBack<T>() {
                    @Override
                    public void onListRetrievingStarted() {
                        mCallBack.onListRetrievingStarted();
                    }

                    @Override
                    public void onListRetrievedSuccess(List<T> tlist) {
                        // A NullPointerException from the success handler, including one caused by
                        // a null mCallBack, is logged under the "exception" tag and its trace
                        // printed. When that happens, getInteractorName() is skipped.
                        try {
                            mCallBack.onListRetrievedSuccess(tlist);
                            getInteractorName();
                        }catch (NullPointerException e){
                            L.e("exception" ,"捕获一个空指针");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onListRetrievedFailed(String msg) {
                        // No catch here, so any exception from the failure handler propagates to
                        // the code that reported the failure.
                        mCallBack.onListRetrievedFailed(msg);
                        getInteractorName();
                    }
                });
            }
        });
    }
}
