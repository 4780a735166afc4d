/*
 * Creates a trip from the chosen cities and day counts. addFinishRequest serializes the city list,
 * builds one empty place list and one null hotel per trip day, stores those strings on the entity,
 * and posts it through AddTripNetImpl on an async interactor. On success the view is told before
 * the returned entity is written to the local database through a second, synchronous interactor.
 */
package com.travel.koubei.activity.newtrip.selectcity;

import com.travel.koubei.activity.newtrip.edit.database.TripInsertDbImpl;
import com.travel.koubei.activity.newtrip.edit.network.AddTripNetImpl;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.List;

public class SelectDayPresenter extends AndroidPresenter {
    private ISelectDayView mView;
    private UserTripEntity entity;
    private List<CitySelectBean> cityList;

    public SelectDayPresenter(ISelectDayView mView, UserTripEntity entity, List<CitySelectBean> cityList) {
        this.mView = mView;
        this.entity = entity;
        this.cityList=cityList;
    }

    /**
     * Must be called after construction with a non-null entity and cityList; both are used without
     * checks.
     */
    public void addFinishRequest() {

        final String cityListString;
        cityListString = TripStringConverter.convertCityDaysToString(cityList);

        // Total trip days is the sum over cities, e.g. cities with 2 and 3 days give 5 days.
        int totalDay=0;
        for (CitySelectBean citySelectBean:cityList){
            totalDay+=citySelectBean.getDays();
        }
        List<List<UserTripContentEntity>> placeList= new ArrayList<>();
        List<UserTripContentEntity> hotelList=new ArrayList<>();
        // For 5 days this yields five empty place lists and five null hotel slots, so each day has
        // a placeholder.
        for (int i=0;i<totalDay;i++){
            placeList.add(new ArrayList<UserTripContentEntity>());
            hotelList.add(null);
        }

        // The entity is filled in before AddTripNetImpl is built below, so the request carries
        // these strings.
        entity.setHotels(TripStringConverter.convertHotelListsToString(hotelList));
        entity.setPlanlist(TripStringConverter.convertListsToString(placeList));
        entity.setCitylist(cityListString);

        new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {
                mView.onPostWaitingDialogShow();
            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                UserTripEntity entity = (UserTripEntity) object;
                // The city list string is put back on the returned entity, which is a separate
                // object from the one sent.
                entity.setCitylist(cityListString);

                mView.onWaitingDialogClosed();
                // The view navigates before the database insert starts; the insert does not wait
                // for the screen.
                mView.onAddTripSuccess(entity);
                addIntoDb(entity);
            }

            @Override
            public void onObjectRetrievedFailed(String message) {
                mView.onWaitingDialogClosed();
            }
        }, new AddTripNetImpl(entity)).execute();
    }


    private void addIntoDb(UserTripEntity entity) {
        // Insert results are ignored: all three callbacks are empty, so a failed insert is silent.
        new ObjectSyncInteractorImpl<List<UserTripEntity>>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {
            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
            }

            @Override
            public void onObjectRetrievedFailed(String message) {
            }
        }, new TripInsertDbImpl(entity)).execute();
    }
}
