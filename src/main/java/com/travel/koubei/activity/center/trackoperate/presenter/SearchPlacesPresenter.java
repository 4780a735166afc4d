/*
 * Runs keyword place searches and loads recommended places for the track place picker, passing the
 * results to the view. search starts a request through a lazily built async interactor. While one
 * is running, only the newest keyword is kept, and the success and failure callbacks start it
 * before reporting anything, so stale results never reach the view. Country entries are removed
 * from successful results. Recommended places come from a local database source through a sync
 * interactor. checkPlace tells the view whether a chosen place is already in recordIdList.
 */
package com.travel.koubei.activity.center.trackoperate.presenter;

import com.travel.koubei.activity.center.trackoperate.db.RecommendCitiesDbImpl;
import com.travel.koubei.activity.center.trackoperate.view.ITrackPlaceSearchView;
import com.travel.koubei.activity.newtrip.countries.continentsearch.network.SearchPlacesNetImpl;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchPlacesPresenter extends AndroidPresenter implements IListInteractor.CallBack {

    /**
     * These are the ids of places already on the track, supplied by the view; the list must be set
     * before checkPlace runs.
     */
    public List<String> recordIdList;
    private ITrackPlaceSearchView mView;
    private ListAsyncInteractorImpl listAsyncInteractor;
    private SearchPlacesNetImpl searchPlacesNet;
    private boolean isSearching;
    private String pendingWord;

    public SearchPlacesPresenter(ITrackPlaceSearchView view) {
        mView = view;
    }

    public void search(String word) {
        if (searchPlacesNet == null) {
            searchPlacesNet = new SearchPlacesNetImpl(false);
        }
        if (listAsyncInteractor == null) {
            listAsyncInteractor = new ListAsyncInteractorImpl<>(mExecutor, mMainThread, this, searchPlacesNet);
        }
        // While a search is running, the latest keyword is kept and searched when it ends. The flag
        // is set in onListRetrievingStarted and cleared on success or failure.
        if (!isSearching) {
            searchPlacesNet.setKeyWord(word);
            listAsyncInteractor.execute();
        } else {
            // This overwrites any earlier pending word: while the search for "p" runs, typing "pa"
            // then "par" leaves a single follow-up search, for "par".
            pendingWord = word;
        }
    }

    /**
     * Starts the queued search if there is one and returns true, so the caller drops the result it
     * was about to show.
     */
    private boolean searchPending() {
        if (pendingWord == null) {
            return false;
        }
        String word = pendingWord;
        pendingWord = null;
        search(word);
        return true;
    }

    @Override
    public void onListRetrievingStarted() {
        isSearching = true;
        mView.onSearchStart();
    }

    @Override
    public void onListRetrievedSuccess(List list) {
        isSearching = false;
        if (searchPending()) {
            return;
        }
        if (null != list && list.size() != 0) {
            // 排除国家
            List<SearchedPlaceBean> destinationList = new ArrayList<>();
            for (int i=0; i < list.size(); i++) {
                // Every item is cast to SearchedPlaceBean. For example, a city and a country entry
                // yield a one-item list holding just the city.
                SearchedPlaceBean bean = (SearchedPlaceBean) list.get(i);
                if (!"country".equals(bean.getModule())) {
                    destinationList.add(bean);
                }
            }
            mView.onPlaceListRetrieved(destinationList);
        } else {
            mView.onNoResult();
        }
    }

    @Override
    public void onListRetrievedFailed(String errorMsg) {
        isSearching = false;
        if (searchPending()) {
            return;
        }
        mView.onPlaceListRetrieveFailed(errorMsg);
    }

    public void getRecommendList() {
        // Only success is handled; start and failure are ignored, so a failed lookup simply shows
        // no recommendations.
        ListSyncInteractorImpl syncInteractor = new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.onRecommendPlaceRetrived(list);
            }

            @Override
            public void onListRetrievedFailed(String msg) {

            }
        }, new RecommendCitiesDbImpl());
        syncInteractor.execute();
    }

    public void checkPlace(SearchedPlaceBean bean) {
        for (String id : recordIdList) {
            // Record ids are compared as text, so the bean's id is turned into a string before
            // matching.
            if (id.equals(bean.getRecordId()+"")) {
                mView.onPlaceDuplicate();
                return;
            }
        }
        mView.onPlaceAdded(bean);
    }

}
