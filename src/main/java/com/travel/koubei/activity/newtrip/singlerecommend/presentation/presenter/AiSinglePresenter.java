/*
 * Connects an IAiSingleView to the recommendation request. The constructor wraps an
 * AiSingleNetImpl in a ListAsyncInteractorImpl built from the executor and main thread inherited
 * from AndroidPresenter. get starts the request, and the three list callbacks are relayed
 * one-to-one to the view.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.presentation.presenter;

import com.travel.koubei.activity.newtrip.singlerecommend.network.AiSingleNetImpl;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui.IAiSingleView;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;
import java.util.Map;

public class AiSinglePresenter extends AndroidPresenter implements IListInteractor.CallBack {

    private IAiSingleView mView;

    private ListAsyncInteractorImpl listAsyncInteractor;

    public AiSinglePresenter(IAiSingleView view, String citys, String cityList, String hotels, String planlist, String day, String module, String recordId, Map<String, String> argMap) {
        mView = view;
        // Filter values come from argMap by key; an absent key passes null, and argMap itself must
        // not be null.
        listAsyncInteractor = new ListAsyncInteractorImpl(mExecutor, mMainThread, this, new AiSingleNetImpl(citys, cityList, hotels, planlist, argMap.get("order"), day, module, recordId,argMap.get("pref_attraction"),argMap.get("pref_restaurant"),argMap.get("pref_hotel"),argMap.get("star"),argMap.get("style_hotel"),argMap.get("price"),argMap.get("play_time"),argMap.get("distance")));
    }

    public void get() {
        // Parameters are fixed at construction, so a request with other filters needs a new
        // presenter.
        listAsyncInteractor.execute();
    }

    @Override
    public void onListRetrievingStarted() {
        mView.onRecommendListRetrieveStart();
    }

    @Override
    public void onListRetrievedSuccess(List list) {
        mView.onRecommendListRetrieved(list);
    }

    @Override
    public void onListRetrievedFailed(String error) {
        mView.onRecommendListRetrieveFailed(error);
    }

}
