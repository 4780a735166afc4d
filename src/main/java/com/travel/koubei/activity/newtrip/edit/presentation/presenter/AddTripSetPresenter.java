/*
 * Presenter for the trip setup screen that links IAddTripView to three sources: a database lookup
 * for an unused default title, a database check of whether a name exists, and a network request
 * for how days split across the chosen cities. Each source is wrapped in an interactor built on
 * the inherited mExecutor and mMainThread, and results are forwarded to the view. Failures from
 * the two database lookups are ignored. The title interactor is built once in the constructor and
 * rerun by getName, while the other two are created anew on each call.
 */
package com.travel.koubei.activity.newtrip.edit.presentation.presenter;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.edit.database.TripNameExistDbImpl;
import com.travel.koubei.activity.newtrip.edit.database.TripUnusedNameDbImpl;
import com.travel.koubei.activity.newtrip.edit.presentation.ui.IAddTripView;
import com.travel.koubei.activity.newtrip.selectcity.net.CityDaysNetImpl;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

public class AddTripSetPresenter extends AndroidPresenter {
    private IAddTripView mView;
    private ObjectSyncInteractorImpl getTitleInteractor;
    /**
     * Comma-separated city ids, used for the city-days request and for counting cities when the
     * trip is too short.
     */
    private String cityIds;
    public AddTripSetPresenter(IAddTripView view,String country,String cityIds){
        mView = view;
        this.cityIds = cityIds;
        // The seed title is the tripText resource with the country filled in, and
        // TripUnusedNameDbImpl works from it.
        final String initTitle = MtaTravelApplication.
                getInstance().getString(R.string.tripText,country);

        getTitleInteractor = new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {}

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                // The result is cast to String, so the title source must deliver a String.
                mView.onTitleRetrieved((String) object);
            }

            @Override
            public void onObjectRetrievedFailed(String info) {}
        },new TripUnusedNameDbImpl(initTitle));
    }

    public void nameExist(String name){
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                // The cast unboxes the result to a primitive boolean, so a null result would throw
                // here.
                mView.onTripNameExistRetrieved((boolean)object);
            }

            @Override
            public void onObjectRetrievedFailed(String info) {

            }
        },new TripNameExistDbImpl(name)).execute();
    }

    public void getName(){
        getTitleInteractor.execute();
    }

    public void getCityList(int currentDay){
        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            // The waiting dialog opens when the request starts and is closed on both success and
            // failure.
            @Override
            public void onListRetrievingStarted() {mView.onPostWaitingDialogShow();}

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.onListRetrieved(list);
                mView.onWaitingDialogClosed();
            }

            @Override
            public void onListRetrievedFailed(String info) {
                mView.onWaitingDialogClosed();
                // Only the "short" failure reaches the view, with the number of ids in cityIds
                // (for example "12,34,56" gives 3) and the requested currentDay. Any other failure
                // only closes the dialog.
                if (info.equals("short")){
                    mView.tripTooShort(cityIds.split(",").length, currentDay);
                }
            }
        },new CityDaysNetImpl(cityIds,currentDay)).execute();
    }
}
