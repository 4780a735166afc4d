/*
 * Implements the search view's ISearch contract by sending each keyword, with placeId, to
 * TravelApi.searchCarPlace. The callback maps each outcome to a view state: startSearch on start,
 * searchEmpty for a null or empty result list, searchSuccess otherwise, and searchFailed on
 * exception. One callback object is reused for every request, and isSearching blocks new searches
 * while one is pending.
 */
package com.travel.koubei.activity.transfer.searchplace;

import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.SuggestAllBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

public class SearchPresenter extends AndroidPresenter implements ISearch {

    /**
     * Set in onStart and cleared on success or exception.
     */
    private boolean isSearching;
    private ISearchView<SearchedPlaceBean> mView;
    private RequestCallBack<SuggestAllBean> requestCallBack;
    private String placeId;

    public SearchPresenter(ISearchView<SearchedPlaceBean> mView, String placeId) {
        this.mView = mView;
        this.placeId = placeId;

        // Built once and shared by every search, so cancelRequest acts through this same object.
        requestCallBack = new RequestCallBack<SuggestAllBean>() {
            @Override
            public void onStart() {
                isSearching = true;
                SearchPresenter.this.mView.startSearch();
            }

            @Override
            public void onSuccess(SuggestAllBean suggestAllBean) {
                isSearching = false;
                List<SearchedPlaceBean> list = suggestAllBean.getList();
                if (list == null || list.size() == 0) {
                    SearchPresenter.this.mView.searchEmpty();
                } else {
                    SearchPresenter.this.mView.searchSuccess(list);
                }
            }

            @Override
            public void onException(Throwable e) {
                isSearching = false;
                SearchPresenter.this.mView.searchFailed();
            }
        };
    }


    @Override
    public void search(String keyword) {
        // A keyword arriving while a request is pending is dropped, not queued, and is not retried
        // when that request finishes.
        if (!isSearching){
            TravelApi.searchCarPlace(keyword, placeId, requestCallBack);
        }
    }

    @Override
    public void cancelRequest() {
        // Cancellation goes through the shared callback, which every search uses.
        if (requestCallBack != null) {
            requestCallBack.cancelRequest();
        }
    }
}
