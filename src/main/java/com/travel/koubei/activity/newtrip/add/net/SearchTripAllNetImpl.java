/*
 * Requests a page of trip entries for a city and module through TravelApi.searchTripAll, with
 * count, page, city name, sort type and coordinates as parameters. An instance can be reused: set
 * replaces every parameter, and cancelCache turns caching off for the following getData calls.
 * Before results reach the callback, each entity gets its module and a recordId copied from its
 * id, and a RetZeroException is delivered as an empty successful list.
 */
package com.travel.koubei.activity.newtrip.add.net;

import com.travel.koubei.bean.UserTripContentBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;
import java.util.List;

public class SearchTripAllNetImpl implements IListAsyncRepository
{
    private String placeId;
    private String module;
    private int count;
    private int page;
    private String cityName;
    private String sortType;
    private String lat;
    private String lng;
    /**
     * Read each time getData runs to choose the request's cache time; both the constructor and set
     * turn it on.
     */
    private boolean isCache;

    public SearchTripAllNetImpl(String placeId, String module, int count, int page, String cityName, String sortType, String lat, String lng)
    {
        this.placeId = placeId;
        this.module = module;
        this.count = count;
        this.page = page;
        this.cityName = cityName;
        this.sortType = sortType;
        this.lat = lat;
        this.lng = lng;
        isCache = true;
    }
    /**
     * Because set turns caching back on, cancelCache has to be called after set, not before, for
     * the next request to skip the cache.
     */
    public void set(String placeId, String module, int count, int page, String cityName, String sortType, String lat, String lng){
        this.placeId = placeId;
        this.module = module;
        this.count = count;
        this.page = page;
        this.cityName = cityName;
        this.sortType = sortType;
        this.lat = lat;
        this.lng = lng;
        isCache = true;
    }
    /**
     * Returns this so a call can be chained, as in net.cancelCache().getData(callBack).
     */
    public SearchTripAllNetImpl cancelCache(){
        isCache = false;
        return this;
    }
    @Override
    public void getData(final CallBack callBack)
    {
        // The callback's cache time is DEFAULT_CACHE_TIME when isCache is true and NO_CACHE
        // otherwise; the value of setCacheTime is what gets passed as the callback.
        TravelApi.searchTripAll(placeId, module, count, page, cityName, sortType, lat, lng, new RequestCallBack<UserTripContentBean>()
        {
            @Override
            public void onStart()
            {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(UserTripContentBean userTripContentBean)
            {
                List<UserTripContentEntity> list = userTripContentBean.getList();
                for(UserTripContentEntity entity:list){
                    entity.setModule(SearchTripAllNetImpl.this.module);
                    // Selection matching in TripAddAdapterPresenter compares getRecordId, so each
                    // entry's id is copied into recordId here.
                    entity.setRecordId(entity.getId());
                }
                callBack.onListRetrievedSuccess(list);
            }

            @Override
            public void onException(Throwable e)
            {
                // "ret zero" means no results, reported as an empty list
                if(e instanceof RetZeroException){
                    callBack.onListRetrievedSuccess(new ArrayList<UserTripContentEntity>());
                }
                else{
                    // Other exceptions become a failure with an empty message.
                    callBack.onListRetrievedFailed("");
                }
            }
        }.setCacheTime(isCache?RequestCallBack.DEFAULT_CACHE_TIME:RequestCallBack.NO_CACHE));
    }
}
