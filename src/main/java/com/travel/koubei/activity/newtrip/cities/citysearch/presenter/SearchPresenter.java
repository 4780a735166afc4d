/*
 * Links a search view to the suggestion fetcher. search stores the keyword on one shared
 * SuggestPlaceNetImpl and runs a new ListAsyncInteractorImpl with this presenter as the callback.
 * isSearching becomes true when the fetch reports that it started, and false again on success or
 * failure. A search that arrives while a fetch is running is therefore dropped, not queued.
 */
package com.travel.koubei.activity.newtrip.cities.citysearch.presenter;

import com.travel.koubei.activity.newtrip.cities.citysearch.network.SuggestPlaceNetImpl;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

public class SearchPresenter extends AndroidPresenter implements ISearch, IListInteractor.CallBack {

    private ISearchView<PlaceEntity> mView;
    private SuggestPlaceNetImpl suggestPlaceNet;

    private boolean isSearching;

    public SearchPresenter(ISearchView<PlaceEntity> mView, String countryId) {
        this.mView = mView;
        suggestPlaceNet = new SuggestPlaceNetImpl(countryId);
    }

    @Override
    public void search(String key) {
        // isSearching is only set once the start callback runs. A second search issued before that
        // point still goes through.
        if (!isSearching){
            suggestPlaceNet.setKeyword(key);
            ListAsyncInteractorImpl suggestPlaceInteractor = new ListAsyncInteractorImpl(mExecutor,mMainThread, this,suggestPlaceNet);
            suggestPlaceInteractor.execute();
        }
    }

    @Override
    public void cancelRequest() {
        // Before the first search has run there is no request callback yet, so this call does
        // nothing.
        suggestPlaceNet.cancel();
    }

    @Override
    public void onListRetrievingStarted() {
        isSearching = true;
        mView.startSearch();

    }

    @Override
    public void onListRetrievedSuccess(List subList) {
        isSearching = false;
        // A null list and a zero-size list both lead to searchEmpty. Only a list with at least one
        // entry reaches searchSuccess.
        if (subList!=null&&subList.size()!=0){
            mView.searchSuccess(subList);
        }else{
            mView.searchEmpty();
        }
    }

    @Override
    public void onListRetrievedFailed(String error) {
        isSearching = false;
        mView.searchFailed();
    }
}
