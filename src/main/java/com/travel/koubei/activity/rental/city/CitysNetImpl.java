/*
 * Fetches one page of a country's rental cities through TravelApi and relays start, success and
 * failure to the list repository callback. count and page are sent with each request; page is
 * public so the presenter can step it between calls. Caching stays on until cancelCache is called.
 */
package com.travel.koubei.activity.rental.city;

import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

public class CitysNetImpl implements IListAsyncRepository {

    private int count;
    public int page;
    private String countryId;
    private boolean isCache;

    public CitysNetImpl(int count, int page, String countryId) {
        this.count = count;
        this.page = page;
        this.countryId = countryId;
        isCache = true;
    }

    public CitysNetImpl cancelCache() {
        isCache = false;
        return this;
    }

    @Override
    public void getData(final IListAsyncRepository.CallBack callBack) {
        TravelApi.rentalPlaces(count, page, "", countryId, new RequestCallBack<PlacesBean>() {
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
                        // A RetZeroException is reported as an empty successful result, so the
                        // presenter shows an empty list or ends paging instead of an error.
                        if (e instanceof RetZeroException) {
                            callBack.onListRetrievedSuccess(new ArrayList<>());
                        } else {
                            callBack.onListRetrievedFailed("");
                        }
                    }
                }.setCacheTime(isCache ? RequestCallBack.DEFAULT_CACHE_TIME : RequestCallBack.NO_CACHE)
        );
    }
}
