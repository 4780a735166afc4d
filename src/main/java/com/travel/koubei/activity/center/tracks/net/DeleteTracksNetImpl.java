/*
 * Deletes one track on the server through TravelApi.deleteTrack and reports back through the
 * repository CallBack. The public trackId must be set before getData is called, because it is read
 * only when the request is built.
 */
package com.travel.koubei.activity.center.tracks.net;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

public class DeleteTracksNetImpl implements IObjectAsyncRepository{
    private String sessionId;
    public String trackId;


    public DeleteTracksNetImpl(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void getData(final CallBack callBack) {
        TravelApi.deleteTrack(sessionId, "" + trackId, new RequestCallBack<BaseEntity>() {
            @Override
            public void onStart() {
                callBack.onObjectRetrievingStarted();
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The response body is not inspected; any successful reply reports true.
                callBack.onObjectRetrievedSuccess(true);
            }

            @Override
            public boolean isToast() {
                return false;
            }

            @Override
            public void onException(Throwable e) {
                // The failure message is always empty, so the Throwable is not passed on to the
                // caller.
                callBack.onObjectRetrievedFailed("");
            }
        });
    }
}
