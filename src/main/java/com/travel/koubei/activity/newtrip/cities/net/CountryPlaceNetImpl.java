/*
 * Fetches one page of places for one country and passes the result to a list repository callback.
 * Set the country, page and caching with the chainable setters before each getData. The page size
 * is fixed when the object is built. Each getData creates a new request callback, so separate
 * fetches do not share state.
 */
package com.travel.koubei.activity.newtrip.cities.net;

import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

/**
 * 按国家分页获取地点
 */
public class CountryPlaceNetImpl implements IListAsyncRepository {

    /**
     * Selects the cache time of the request: DEFAULT_CACHE_TIME when true, NO_CACHE when false.
     * The default is true.
     */
    private boolean isCache = true;
    private  String countryId;
    private int count;
    private int page;

    public CountryPlaceNetImpl(int count) {
        this.count = count;
    }

    public CountryPlaceNetImpl setCache(boolean isCacha) {
        this.isCache = isCacha;
        return this;
    }

    public CountryPlaceNetImpl setPage(int page) {
        this.page = page;
        return this;
    }

    public CountryPlaceNetImpl setCountryId(String countryId) {
        this.countryId = countryId;
        return this;
    }

    @Override
    public void getData(final CallBack callBack) {
        // The third argument is always an empty string. count is the page size and page is
        // whatever setPage last stored.
        TravelApi.places(count,page,"",countryId, new RequestCallBack<PlacesBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(PlacesBean placesBean) {
                callBack.onListRetrievedSuccess(placesBean.getPlaces());
            }

            @Override
            public void onException(Throwable e) {
                // A RetZeroException is turned into a successful empty list. Callers can then
                // treat it as an empty page instead of an error.
                if (e instanceof RetZeroException){
                    callBack.onListRetrievedSuccess(new ArrayList());
                }else{
                    callBack.onListRetrievedFailed("net error");
                }
            }
        }.setCacheTime(isCache?RequestCallBack.DEFAULT_CACHE_TIME:RequestCallBack.NO_CACHE));
    }
}
