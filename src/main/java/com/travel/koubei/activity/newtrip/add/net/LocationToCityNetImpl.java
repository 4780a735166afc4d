/*
 * Resolves a latitude/longitude pair to a city id through TravelApi.city and reports the outcome
 * through the object callback: a start notice, then either success with the returned place's id or
 * failure with an empty message.
 */
package com.travel.koubei.activity.newtrip.add.net;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

public class LocationToCityNetImpl implements IObjectAsyncRepository
{
    private String lat;
    private String lng;
    public LocationToCityNetImpl(String lat,String lng){
        this.lat = lat;
        this.lng = lng;
    }
    @Override
    public void getData(final CallBack callBack)
    {
        TravelApi.city(lat,lng, new RequestCallBack<PlaceInfoBean>()
        {
            @Override
            public void onStart()
            {
                callBack.onObjectRetrievingStarted();
            }

            @Override
            public void onSuccess(PlaceInfoBean placeInfoBean)
            {
                // The success path reads the place's id directly, so it relies on the response
                // carrying a place.
                PlaceEntity cityEntity = placeInfoBean.getPlace();
                callBack.onObjectRetrievedSuccess(cityEntity.getId());
            }

            @Override
            public void onException(Throwable e)
            {
                // The exception itself is dropped; listeners receive only an empty message.
                callBack.onObjectRetrievedFailed("");
            }

        });
    }
}
