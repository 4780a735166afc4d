/*
 * Drives a paged city list for one country: each public call installs a new callback on one shared
 * list interactor, adjusts the page of the shared CitysNetImpl repository and runs the interactor,
 * then translates the outcome into CityContract.View calls. Pages hold MAX_COUNT (12) cities, and
 * a page shorter than that tells the view that no more pages exist. startLoading is the first
 * load, loadMore fetches the next page, and refresh reloads page 1 without the response cache.
 */
package com.travel.koubei.activity.rental.city;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

public class CityPresenter extends AndroidPresenter {

    private CityContract.View mView;
    private ListAsyncInteractorImpl netInteractor;
    /**
     * Page size; also the threshold for "no more": a page of 7 cities ends paging, a page of 12
     * leaves load-more enabled.
     */
    private int MAX_COUNT = 12;
    private CitysNetImpl countryCitiesNetImpl;

    public CityPresenter(CityContract.View view, String countryId) {
        mView = view;
        countryCitiesNetImpl = new CitysNetImpl(MAX_COUNT, 1, countryId);
        // The executor and main-thread handles come from the AndroidPresenter base class; the
        // repository is the country's city source starting at page 1.
        netInteractor = new ListAsyncInteractorImpl(mExecutor, mMainThread, null, countryCitiesNetImpl);
    }

    public void startLoading() {
        // The callback is replaced on every call, so only the most recently started operation's
        // handling applies to the results.
        netInteractor.mCallBack = new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.startLoading();
            }

            @Override
            public void onListRetrievedSuccess(List data) {
                if (data.size() == 0)
                    mView.listEmpty();
                else {
                    mView.waitingClosed();
                    mView.listData(data);
                    if(data.size() < MAX_COUNT)
                        mView.listNoMore();
                }
            }

            @Override
            public void onListRetrievedFailed(String errorMessage) {
                // Any failure on the first load is shown as the no-network state, whose restart
                // button calls startLoading again.
                mView.noWifi();
            }
        };
        netInteractor.execute();
    }

    public void loadMore() {
        netInteractor.mCallBack = new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List data) {
                if (data.size() == 0)
                    mView.listNoMore();
                else {
                    mView.listMoreData(data);
                    if(data.size() < MAX_COUNT)
                        mView.listNoMore();
                }
            }

            @Override
            public void onListRetrievedFailed(String errorMessage) {
                // Undoes the increment made before the request, so the next load-more asks for the
                // same page again; e.g. page 2 to 3 fails and is back at 2.
                countryCitiesNetImpl.page--;
                mView.loadMoreFailed();
            }
        };
        // Advanced before executing because the repository reads page when building the request.
        countryCitiesNetImpl.page ++;
        netInteractor.execute();
    }

    public void refresh() {
        netInteractor.mCallBack = new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List data) {
                mView.stopRefresh();
                if (data.size() == 0)
                    mView.listEmpty();
                else {
                    mView.listData(data);
                    if(data.size() < MAX_COUNT)
                        mView.listNoMore();
                }
            }

            @Override
            public void onListRetrievedFailed(String errorMessage) {
                mView.refreshFailed();
            }
        };
        // cancelCache is never reversed, so once a refresh has run, every later request from this
        // repository also bypasses the cache.
        countryCitiesNetImpl.page = 1;
        countryCitiesNetImpl.cancelCache();
        netInteractor.execute();
    }

    public void jump(PlaceEntity placeEntity) {
        mView.goMainActivity(placeEntity);
    }
}
