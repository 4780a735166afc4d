/*
 * Loads the user's tracks through TravelApi.tracks and forwards the list to the repository
 * CallBack. On success it first stores the track, attraction, city and country counts from the
 * response in CommonPreferenceDAO, using the application context.
 */
package com.travel.koubei.activity.center.tracks.net;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

public class TracksNetImpl implements IListAsyncRepository<TrackEntity> {
    private String sessionId;
    private String userId;

    public TracksNetImpl(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    @Override
    public void getData(final CallBack<TrackEntity> callBack) {
        TravelApi.tracks(sessionId, userId, new RequestCallBack<TracksBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(TracksBean tracksBean) {
                // The counts are written before onListRetrievedSuccess, so code run from that
                // callback that reads these preferences already sees the new values.
                CommonPreferenceDAO dao = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
                dao.setTrackCount(tracksBean.getTrackInfo().getTrackCount());
                dao.setAttractionCount(tracksBean.getTrackInfo().getAttractionCount());
                dao.setCityCount(tracksBean.getTrackInfo().getCityCount());
                dao.setCountryCount(tracksBean.getTrackInfo().getCountryCount());
                callBack.onListRetrievedSuccess(tracksBean.getTracks());
            }

            @Override
            public void onException(Throwable e) {
                // The error is dropped and only an empty message reaches the caller.
                callBack.onListRetrievedFailed("");
            }
        });
    }
}
