/*
 * Drives the detail screen of one record, identified by module, recordId and countryId. Each
 * public method builds a callback and a repository, runs them through a list or object interactor
 * with the mExecutor and mMainThread inherited from AndroidPresenter, and forwards the result to
 * IServiceDetailView. The loaded item is kept in entity by getDetailData; favour callbacks, hotel
 * dates and hotel price requests read it, so they depend on a successful detail load first. Trip
 * lists come from the network, then from the local database, then from a default trip. Hotel
 * prices are fetched per booking site in parallel, using the check-in and check-out strings held
 * in timeIn and timeOut.
 */
package com.travel.koubei.activity.main.detail.presentation.presenter;

import android.graphics.PointF;
import android.os.Handler;

import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;
import com.travel.koubei.activity.main.detail.domain.model.LanguageString;
import com.travel.koubei.activity.main.detail.domain.model.Price;
import com.travel.koubei.activity.main.detail.logic.AddDefaultTripRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.CalDistanceRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.DayListRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.ExchangePriceRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.FirstAddTripRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.HotelFacilityRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.InfoStringRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.MarketRecommendRepositoryImpl;
import com.travel.koubei.activity.main.detail.logic.UpdateTripEntityRepositoryImpl;
import com.travel.koubei.activity.main.detail.presentation.ui.IServiceDetailView;
import com.travel.koubei.activity.main.detail.storage.database.TripListDBImpl;
import com.travel.koubei.activity.main.detail.storage.network.AddFavourNetImpl;
import com.travel.koubei.activity.main.detail.storage.network.DeleteFavourNetImpl;
import com.travel.koubei.activity.main.detail.storage.network.DetailDataNetImpl;
import com.travel.koubei.activity.main.detail.storage.network.ReviewTagNetImpl;
import com.travel.koubei.activity.main.detail.storage.network.TripListNetImpl;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.StringUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceDetailPresenter extends AndroidPresenter {

    private IServiceDetailView mView;

    private String countryId;
    private String module;
    /**
     * Read once in the constructor; later requests use whatever setSessionId last stored.
     */
    private String sessionId;
    private String recordId;
    /**
     * Null until getDetailData succeeds; the favour callbacks and every hotel method dereference
     * it.
     */
    private ItemInfoBean.ItemEntity entity;
    /**
     * Null until the hotel site request succeeds; updateHotelTime uses this to decide whether to
     * refetch prices.
     */
    private List<HotelPlatformBean.SitesEntity> hotelPlatformList;
    /**
     * timeIn and timeOut are read by each price request when its task runs, not when it is
     * submitted.
     */
    private String timeIn;
    private String timeOut;

    public ServiceDetailPresenter(IServiceDetailView iView, String module, String recordId, String countryId){
        this.mView = iView;
        this.module = module;
        this.recordId = recordId;
        this.countryId = countryId;
        this.sessionId = new CommonPreferenceDAO().getSessionId();
    }

    /**
     * tripList is passed straight to AddDefaultTripRepositoryImpl; the database fallback calls
     * this with null.
     */
    public void addDefaultTrip(ItemInfoBean.ItemEntity entity, List<UserTripEntity> tripList){
        IListInteractor.CallBack tripListCallBack = new IListInteractor.CallBack<UserTripEntity>() {


            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<UserTripEntity> list) {
                mView.onAddedTripListRetrieved(list);
            }

            @Override
            public void onListRetrievedFailed(String errorStr) {

            }
        };
        AddDefaultTripRepositoryImpl syncRepository = new AddDefaultTripRepositoryImpl(entity, tripList);
        // The synchronous list interactor is used here, as for the other repositories that do not
        // go to the network.
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, tripListCallBack, syncRepository).execute();
    }

    public void addFavour(){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<Boolean>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Boolean isFirstAdd) {
                // Keeps the cached entity's favoured flag (1 here, 0 in deleteFavour) in step with
                // the server, so getEntity reflects the change.
                entity.setFavoured(1);
                mView.onAddFavourSuccess();
                if(isFirstAdd){
                    mView.onFirstAdd();
                }
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {
                mView.onAddFavourFailed(errorString);
            }
        };
        AddFavourNetImpl repository = new AddFavourNetImpl(module, recordId, sessionId);
        // Network repositories in this class are run through the async interactors; sessionId is
        // the value held at call time.
        new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();

    }

    public void calDistance(PointF currentPointF, PointF nearPointF){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<String>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(String str) {
                mView.onDistanceRetrieved(str);
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {

            }
        };
        CalDistanceRepositoryImpl repository = new CalDistanceRepositoryImpl(currentPointF, nearPointF);
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    /**
     * tripEntity is final so the callback can hand the same trip back to the view together with
     * its day labels.
     */
    public void getDayList(final UserTripEntity tripEntity){
        IListInteractor.CallBack dayListCallBack = new IListInteractor.CallBack<String>() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<String> list) {
                mView.onDayListRetrieved(list, tripEntity);
            }

            @Override
            public void onListRetrievedFailed(String errorString) {

            }
        };
        DayListRepositoryImpl syncRepository = new DayListRepositoryImpl(tripEntity);
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, dayListCallBack, syncRepository).execute();
    }

    public void deleteFavour(){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<Boolean>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Boolean object) {
                // Mirror of addFavour: only a successful delete clears the flag, and a failure
                // leaves entity unchanged.
                entity.setFavoured(0);
                mView.onDeleteFavourSuccess();
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {
                mView.onDeleteFavourFailed(errorString);
            }
        };
        DeleteFavourNetImpl repository = new DeleteFavourNetImpl(module, recordId, sessionId);
        new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void getDetailData(){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<ItemInfoBean.ItemEntity>() {

            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(ItemInfoBean.ItemEntity object) {
                // Stored before notifying the view so that anything the view triggers from
                // onDetailLoadSuccuess already sees the loaded item.
                entity = object;
                mView.onDetailLoadSuccuess(entity);
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {
                mView.onDetailLoadFailed(errorString);
            }
        };
        DetailDataNetImpl repository = new DetailDataNetImpl(countryId, module, recordId, sessionId);
        new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void firstAddTrip(){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<Boolean>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Boolean isFirstTime) {
                // The view is told only on the first time; false and failures produce no callback.
                if(isFirstTime){
                    mView.onFirstAddTrip();
                }
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {

            }
        };
        FirstAddTripRepositoryImpl repository = new FirstAddTripRepositoryImpl();
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void getHotelFacility(String facilityEn, String facilityCn){
        IListInteractor.CallBack callBack = new IListInteractor.CallBack<HotelFacility>() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<HotelFacility> list) {
                // A null list is dropped silently rather than shown as empty.
                if (list != null){
                    mView.onFacilityListRetrieved(list);
                }
            }

            @Override
            public void onListRetrievedFailed(String errorString) {

            }
        };
        HotelFacilityRepositoryImpl repository = new HotelFacilityRepositoryImpl(facilityEn, facilityCn);
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void getInfoString(String cn, String en){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<LanguageString>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(LanguageString object) {
                mView.onInfoLanguageRetrieved(object);
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {

            }
        };
        InfoStringRepositoryImpl repository = new InfoStringRepositoryImpl(cn, en);
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void marketRecommend(){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<Boolean>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Boolean object) {
                // Only true opens the market recommendation dialog; the Boolean is unboxed, so
                // null would throw.
                if (object){
                    mView.showMarketRecommendDialog();
                }
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {

            }
        };
        MarketRecommendRepositoryImpl repository = new MarketRecommendRepositoryImpl();
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void getPrice(String price){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<Price>() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Price object) {
                mView.onPriceRetrieved(object);
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {

            }
        };
        // The raw price string is converted by ExchangePriceRepositoryImpl, and the view receives
        // a Price object.
        ExchangePriceRepositoryImpl repository = new ExchangePriceRepositoryImpl(price);

        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void getReviewTag(){
        IListInteractor.CallBack<ReviewLabelEntity> reviewTagCallBack = new IListInteractor.CallBack<ReviewLabelEntity>() {

            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<ReviewLabelEntity> list) {
                mView.onReviewTagLoadSuccuess(list);
            }

            @Override
            public void onListRetrievedFailed(String errorString) {
                mView.onReviewTagLoadFailed(errorString);
            }
        };
        // Review tags are requested by module and recordId alone; no session id is sent.
        ReviewTagNetImpl asyncRepository = new ReviewTagNetImpl(module, recordId);

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, reviewTagCallBack, asyncRepository).execute();
    }

    /**
     * entity1 is not used on success; it is only carried into the database fallback, where a
     * default trip may be built from it.
     */
    public void getTripList(final ItemInfoBean.ItemEntity entity1){
        // Raw callback type: the network list reaches the view unchecked.
        IListInteractor.CallBack tripListCallBack = new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.onTripListRetrieved(list);
            }

            @Override
            public void onListRetrievedFailed(String errorString) {
                // Fall back to the locally stored trips
                getTripListFromDb(entity1);
            }
        };
        TripListNetImpl asyncRepository = new TripListNetImpl();
        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, tripListCallBack, asyncRepository).execute();
    }

    private void getTripListFromDb(final ItemInfoBean.ItemEntity entity1){
        IListInteractor.CallBack tripListCallBack = new IListInteractor.CallBack<UserTripEntity>() {

            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<UserTripEntity> list) {
                // Fallback chain: an empty local list or a database failure both end in
                // addDefaultTrip with a null trip list, so the view gets onAddedTripListRetrieved
                // instead of onTripListRetrieved.
                if(list.size() == 0){
                    addDefaultTrip(entity1, null);
                }
                else {
                    mView.onTripListRetrieved(list);
                }
            }

            @Override
            public void onListRetrievedFailed(String errorString) {
                addDefaultTrip(entity1, null);
            }
        };
        TripListDBImpl syncRepository = new TripListDBImpl();
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, tripListCallBack, syncRepository).execute();
    }

    public void updateTrip(int position, UserTripEntity tripEntity, ItemInfoBean.ItemEntity baseEntity){
        IObjectInteractor.CallBack callBack = new IObjectInteractor.CallBack<UserTripEntity>() {

            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(UserTripEntity object) {
                mView.onTripEntityRetrieved(object);
            }

            @Override
            public void onObjectRetrievedFailed(String errorString) {
                // The original error text is replaced by the fixed string "json error".
                mView.onTripEntityRetrieveFailed("json error");
            }
        };

        // The presenter's module decides, inside the repository, whether the place goes into a day
        // plan or a hotel slot.
        UpdateTripEntityRepositoryImpl repository = new UpdateTripEntityRepositoryImpl(module, position, tripEntity, baseEntity);
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, callBack, repository).execute();
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public String getRecordId() {
        return recordId;
    }

    public ItemInfoBean.ItemEntity getEntity() {
        // Null before getDetailData succeeds.
        return entity;
    }

    private void getHotelList(){
        // Integer.parseInt throws NumberFormatException for a non-numeric id, and entity must
        // already be loaded.
        TravelApi.getHotelSites(Integer.parseInt(entity.getId()), new RequestCallBack<HotelPlatformBean>() {
            @Override
            public void onSuccess(HotelPlatformBean hotelPlatformBeen) {
                hotelPlatformList = hotelPlatformBeen.getSites();
                // With no sites, neither the platform list, the default dates nor the prices are
                // set up.
                if (hotelPlatformList.size() > 0){
                    mView.initHotelPlatform(hotelPlatformList);
                    // setHotelTime must come before getHotelPrice because every price request
                    // reads timeIn and timeOut.
                    setHotelTime();
                    getHotelPrice(hotelPlatformList);
                }
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    public String getTimeIn() {
        // Null until setHotelTime or updateHotelTime has run.
        return timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    private void getHotelPrice(List<HotelPlatformBean.SitesEntity> list){
        // Each call creates a new pool of four threads, so at most four site requests from one
        // call run at once.
        ExecutorService fixedThreadPool = Executors.newFixedThreadPool(4);
        // The no-argument Handler binds to the Looper of the thread calling getHotelPrice;
        // successful results are posted back to that thread.
        final Handler handler = new Handler();
        for (int i = 0; i < list.size(); i++){
            // pos is the site's index in the list passed in, which is the same list the view
            // received in initHotelPlatform, so each price lands in the matching row.
            final int pos = i;
            final String name = list.get(i).getSiteName();
            fixedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    TravelApi.getHotelPrice(Integer.parseInt(entity.getId()), name, timeIn, timeOut, "", new RequestCallBack<HotelPriceBean>() {
                        @Override
                        public void onSuccess(final HotelPriceBean hotelPriceBean) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mView.updateHotelPrice(pos, hotelPriceBean);
                                }
                            });

                        }

                        @Override
                        public void onException(Throwable e) {
                            // Only a RetZeroException gets a placeholder bean with ret 0 and the
                            // exception message; other exceptions leave that site's row untouched.
                            if (e instanceof RetZeroException){
                                HotelPriceBean hotelPriceBean = new HotelPriceBean();
                                hotelPriceBean.setRet(0);
                                hotelPriceBean.setMsg(e.getMessage());
                                mView.updateHotelPrice(pos, hotelPriceBean);
                            }
                        }

                        @Override
                        public boolean isToast() {
                            return false;
                        }
                    });
                }
            });
        }
    }

    private void setHotelTime(){
        // Default stay of one night, starting 15 days ahead: for a current day D, check-in is D+15
        // and check-out is D+16, which is why the night count passed to the view is the literal 1.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 15);
        timeIn = DateUtils.getDayString(calendar);

        // Advancing the same Calendar again gives check-out as the day after check-in.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        timeOut = DateUtils.getDayString(calendar);
        // StringUtils.getLanguageString picks between the entity's Chinese name and its other
        // name.
        String hotelName = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());

        mView.updateHotelTime(timeIn, timeOut, 1, hotelName);
    }

    /**
     * Accepts user-chosen dates; the night count comes from DateUtils.getDay instead of being
     * fixed at 1.
     */
    public void updateHotelTime(String timeIn, String timeOut){
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        String hotelName = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
        mView.updateHotelTime(timeIn, timeOut, DateUtils.getDay(timeIn, timeOut), hotelName);
        // Before the site list arrives, only the dates are stored; if the site list arrives later,
        // setHotelTime overwrites them with the default dates.
        if (hotelPlatformList != null){
            getHotelPrice(hotelPlatformList);
        }


    }
}
