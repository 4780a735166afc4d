/*
 * Adapts the cityDays API call to the list repository callback. It passes city ids and a day
 * count, forwards the response's city list on success, and turns exceptions into a failure
 * message.
 */
package com.travel.koubei.activity.newtrip.selectcity.net;

import com.travel.koubei.bean.CityDaysBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

public class CityDaysNetImpl implements IListAsyncRepository{
    private String cityIds;
    private int days;

    public CityDaysNetImpl(String cityIds,int days){
        this.cityIds=cityIds;
        this.days=days;
    }
    @Override
    public void getData(final CallBack callBack) {
        TravelApi.cityDays(cityIds,days, new RequestCallBack<CityDaysBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(CityDaysBean cityDaysBean) {
                callBack.onListRetrievedSuccess(cityDaysBean.getCitylist());
            }

            @Override
            public void onException(Throwable e) {
                // A RetZeroException is reported as "short"; any other error gives an empty
                // message, which callers can tell apart.
                if (e instanceof RetZeroException){
                    callBack.onListRetrievedFailed("short");
                }else {
                    callBack.onListRetrievedFailed("");
                }
            }
        });
    }
}
