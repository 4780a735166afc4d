/*
 * Runs a blocking list fetch and reports its outcome on the main thread. run() posts the started
 * event, then calls mRepository.getList() on the thread executing run(), then posts either success
 * or failure. The started post is therefore always made before the outcome post.
 */
package com.travel.koubei.http.common.domain.interactor.impl;

import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.structure.domain.executor.IExecutor;
import com.travel.koubei.structure.domain.executor.IMainThread;
import com.travel.koubei.structure.domain.interactor.AbstractInteractor;

import java.util.List;

public class ListSyncInteractorImpl<T> extends AbstractInteractor
        implements IListInteractor {

    public CallBack<T> mCallBack;
    public IListSyncRepository<T> mRepository;

    public ListSyncInteractorImpl(IExecutor threadExecutor,
                                  IMainThread mainThread,
                                   CallBack<T> callBack,
                                  IListSyncRepository<T> repository) {
        super(threadExecutor, mainThread);
        this.mCallBack = callBack;
        this.mRepository = repository;
    }

    @Override
    public void run() {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onListRetrievingStarted();
            }
        });

        // Blocks the current thread; the list is final so the posted Runnables can capture it.
        final List<T> list = mRepository.getList();

        // Only null counts as failure; an empty list is still reported as success.
        if(list != null){
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    // A NullPointerException thrown by the success handler is caught and printed,
                    // so it does not escape the posted Runnable; getInteractorName() is then
                    // skipped.
                    try {
                        mCallBack.onListRetrievedSuccess(list);
                        getInteractorName();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onListRetrievedFailed("list is null");
                    getInteractorName();
                }
            });
        }
    }
}
