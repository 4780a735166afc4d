/*
 * Reports each trip entry as module_recordId to TravelApi.tripPois, together with the session id,
 * the trip id and the isAdd flag. The chained setters must supply isAdd and list before getData()
 * runs. The request's outcome is ignored, and getData() returns null without waiting for it.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.List;

public class TrackPoisLogicImpl implements IObjectSyncRepository {

    private String sessionId;
    private String tripId;
    private boolean isAdd;
    private List<UserTripContentEntity> list;

    public TrackPoisLogicImpl(String sessionID, String tripID) {
        this.sessionId = sessionID;
        this.tripId = tripID;
    }

    public TrackPoisLogicImpl setAdd(boolean isAdd) {
        this.isAdd = isAdd;
        return this;
    }

    public TrackPoisLogicImpl setList(List<UserTripContentEntity> list) {
        this.list = list;
        return this;
    }

    @Override
    public Object getData() {
        StringBuilder sb = new StringBuilder();
        // Example: attraction/12 and hotel/7 give "attraction_12,hotel_7"; a null list throws
        // NullPointerException.
        for (UserTripContentEntity entity : list) {
            sb.append(entity.getModule()).append("_").append(entity.getRecordId()).append(",");
        }
        // Drops the trailing comma; an empty list sends an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // Both callbacks are empty, so success and failure have no effect here.
        TravelApi.tripPois(sessionId, tripId, isAdd, sb.toString(),
                new RequestCallBack<BaseEntity>() {

                    @Override
                    public void onSuccess(BaseEntity entity) {
                    }

                    @Override
                    public void onException(Throwable t) {
                    }
                });
        return null;
    }
}
