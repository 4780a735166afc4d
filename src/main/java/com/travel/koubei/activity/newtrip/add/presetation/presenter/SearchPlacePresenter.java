/*
 * Links a place-search view to SearchPlaceNetImpl. The constructor wraps the network call in a
 * ListAsyncInteractorImpl that uses AndroidPresenter's executor and main thread and takes this
 * presenter as its callback; get runs it. The three callbacks forward start, results and failure
 * to the matching view methods.
 */
package com.travel.koubei.activity.newtrip.add.presetation.presenter;

import com.travel.koubei.activity.newtrip.add.net.SearchPlaceNetImpl;
import com.travel.koubei.activity.newtrip.add.presetation.ui.ISearchPlaceView;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

public class SearchPlacePresenter extends AndroidPresenter implements IListInteractor.CallBack
{
    private ISearchPlaceView mView;
    private ListAsyncInteractorImpl listAsyncInteractor;
    public SearchPlacePresenter(ISearchPlaceView mView, String content, String module, int page){
        this.mView = mView;
        listAsyncInteractor = new ListAsyncInteractorImpl(mExecutor, mMainThread, this, new SearchPlaceNetImpl(content, module, page));
    }

    /**
     * Each call runs the same query, module and page again; another page needs a new presenter.
     */
    public void get(){
        listAsyncInteractor.execute();
    }

    @Override
    public void onListRetrievingStarted()
    {
        mView.onSearchStart();
    }

    @Override
    public void onListRetrievedSuccess(List list)
    {
        mView.onSearchListRetrieved(list);
    }

    @Override
    public void onListRetrievedFailed(String message)
    {
        mView.onSearchFailed(message);
    }
}
