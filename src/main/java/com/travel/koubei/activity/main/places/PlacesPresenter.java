/*
 * Pages a country's cities into an IPlacesView, 12 at a time. One ListAsyncInteractorImpl and one
 * CountryCitiesNetImpl are shared by startLoading, loadMore and refresh. Each method installs its
 * own callback on the interactor before executing, so the most recent call decides how the next
 * result is shown. The shared page counter is raised before a load-more request, lowered again
 * when it fails, and reset to 1 by refresh.
 */
package com.travel.koubei.activity.main.places;

import com.travel.koubei.activity.main.places.net.CountryCitiesNetImpl;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

public class PlacesPresenter extends AndroidPresenter {
    private IPlacesView mView;
    /**
     * Page size per request. A page with fewer items than this marks the end of the list.
     */
    private int MAX_COUNT = 12;
    private CountryCitiesNetImpl countryCitiesNetImpl;
    private ListAsyncInteractorImpl netInteractor;

    public PlacesPresenter(IPlacesView mView, String countryId) {
        this.mView = mView;
        countryCitiesNetImpl = new CountryCitiesNetImpl(MAX_COUNT, 1, countryId);
        // Created without a callback. Every public method installs one before calling execute.
        netInteractor = new ListAsyncInteractorImpl<PlaceEntity>(mExecutor, mMainThread, null, countryCitiesNetImpl);
    }

    public void startLoading() {
        // This replaces the callback set by any earlier call, so results now go through first-load
        // handling.
        netInteractor.mCallBack = new IListInteractor.CallBack<PlaceEntity>() {
            @Override
            public void onListRetrievingStarted() {
                mView.startLoading();
            }

            @Override
            public void onListRetrievedSuccess(List<PlaceEntity> list) {
                if (list.size() == 0) {
                    mView.listEmpty();
                } else {
                    mView.waitingClosed();
                    mView.listData(list);
                    // Example: a first page of 7 places is shown and then marked as the end,
                    // because 7 < 12.
                    if (list.size() < MAX_COUNT)
                        mView.listNoMore();
                }
            }

            @Override
            public void onListRetrievedFailed(String message) {
                // Any failure shows the no-network state, whatever the message says.
                mView.noWifi();
            }
        };
        netInteractor.execute();
    }

    public void loadMore() {
        netInteractor.mCallBack = new IListInteractor.CallBack<PlaceEntity>() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<PlaceEntity> list) {
                if (list.size() == 0) {
                    mView.listNoMore();
                } else {
                    mView.listMoreData(list);
                    if (list.size() < MAX_COUNT)
                        mView.listNoMore();
                }
            }

            @Override
            public void onListRetrievedFailed(String message) {
                // Undoes the increment so the next loadMore asks for the same page. Example: page
                // 2 fails, the counter returns to 1, and the retry requests page 2 again.
                countryCitiesNetImpl.page--;
                mView.loadMoreFailed();
            }
        };
        // Advanced before execute so that this request fetches the next page.
        countryCitiesNetImpl.page++;
        netInteractor.execute();
    }

    public void refresh() {
        netInteractor.mCallBack = new IListInteractor.CallBack<PlaceEntity>() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<PlaceEntity> list) {
                // The refresh indicator stops on every successful response, including an empty
                // one.
                mView.stopRefresh();
                if (list.size() == 0) {
                    mView.listEmpty();
                } else {
                    mView.listData(list);
                    if (list.size() < MAX_COUNT)
                        mView.listNoMore();
                }
            }

            @Override
            public void onListRetrievedFailed(String message) {
                mView.refreshFailed();
            }
        };
        // Going back to page 1 means later loadMore calls continue from page 2.
        countryCitiesNetImpl.page = 1;
        countryCitiesNetImpl.cancelCache();
        netInteractor.execute();
    }

    public void jump(PlaceEntity entity) {
        mView.goMainActivity(entity);
    }
}
