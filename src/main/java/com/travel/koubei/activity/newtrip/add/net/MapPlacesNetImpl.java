/*
 * Fetches all trip entries for one place and module through TravelApi.searchMapTripAll, passing an
 * empty string as the third argument, and relays start, success and failure to the list callback.
 */
package com.travel.koubei.activity.newtrip.add.net;

import com.travel.koubei.bean.UserTripContentBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.List;

public class MapPlacesNetImpl implements IListAsyncRepository
{
    private String placeId;
    private String module;
    public MapPlacesNetImpl(String placeId, String module)
    {
        this.placeId = placeId;
        this.module = module;
    }

    @Override
    public void getData(final CallBack callBack)
    {
        TravelApi.searchMapTripAll(placeId, module, "", new RequestCallBack<UserTripContentBean>()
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
                // Every returned entity is stamped with the module it was requested under, so code
                // in this package that filters or buckets entries by getModule, such as
                // SelectPlaceNameLogicImpl and TripAddAdapterPresenter, sees the requested module.
                for(UserTripContentEntity entity:list){
                    entity.setModule(MapPlacesNetImpl.this.module);
                }
                callBack.onListRetrievedSuccess(list);
            }

            @Override
            public void onException(Throwable e)
            {
                // Any exception becomes the fixed message "net error"; the cause is not passed on.
                callBack.onListRetrievedFailed("net error");
            }
        });
    }
}
