/*
 * Wraps RouteBeforeDayLogicImpl in a ListSyncInteractorImpl so that the list of stops before a
 * given day is built through the shared executor and main thread. The result is handed to an
 * IRouteBeforeDayView. Only success reaches the view; the start and failure callbacks do nothing.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.presentation.presenter;

import com.travel.koubei.activity.newtrip.singlerecommend.logic.RouteBeforeDayLogicImpl;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui.IRouteBeforeDayView;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

public class RouteBeforeDayPresenter extends AndroidPresenter implements IListInteractor.CallBack {

    private IRouteBeforeDayView mView;
    private ListSyncInteractorImpl listSyncInteractor;

    public RouteBeforeDayPresenter(IRouteBeforeDayView view, int day, String placeString, String hotelString) {
        mView = view;
        // The day, place and hotel strings are fixed here; get only starts the work.
        listSyncInteractor = new ListSyncInteractorImpl(mExecutor, mMainThread, this, new RouteBeforeDayLogicImpl(day, placeString, hotelString));
        listSyncInteractor.setInteractorName("获取某一天之前的行程");
    }

    public void get() {
        listSyncInteractor.execute();
    }

    @Override
    public void onListRetrievingStarted() {

    }

    @Override
    public void onListRetrievedSuccess(List list) {
        mView.onRouteListRetrieved(list);
    }

    @Override
    public void onListRetrievedFailed(String s) {

    }

}
