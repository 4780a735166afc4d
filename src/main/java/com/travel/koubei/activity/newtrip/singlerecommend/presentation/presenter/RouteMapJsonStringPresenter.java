/*
 * Runs RouteMapJsonStringLogicImpl through an ObjectSyncInteractorImpl, using the executor and
 * main thread from AndroidPresenter, and passes the resulting JSON string to an
 * IRouteMapJsonStringView. The start and failure callbacks are empty, so the view hears only about
 * success.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.presentation.presenter;

import com.travel.koubei.activity.newtrip.singlerecommend.logic.RouteMapJsonStringLogicImpl;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui.IRouteMapJsonStringView;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

public class RouteMapJsonStringPresenter extends AndroidPresenter implements IObjectInteractor.CallBack {

    private IRouteMapJsonStringView mView;
    private ObjectSyncInteractorImpl objectSyncInteractor;

    public RouteMapJsonStringPresenter(IRouteMapJsonStringView view, List<UserTripContentEntity> list, String recordId) {
        mView = view;
        // The logic object edits the given entities in place, so the caller's list also gains the
        // marker and icon paths.
        objectSyncInteractor = new ObjectSyncInteractorImpl(mExecutor, mMainThread, this, new RouteMapJsonStringLogicImpl(list, recordId));
    }

    public void get() {
        objectSyncInteractor.execute();
    }

    @Override
    public void onObjectRetrievingStarted() {

    }

    @Override
    public void onObjectRetrievedSuccess(Object o) {
        // The cast relies on the logic returning the list serialized as a String.
        mView.onJsonStringRetrieved((String) o);
    }

    @Override
    public void onObjectRetrievedFailed(String s) {

    }

}
