/*
 * Sends the changed day, score and content for one track through TravelApi.editTrack. Its
 * callbacks map onto the repository CallBack the same way as the add request: started, success as
 * true, and failure with an empty message. sessionId and trackId come from the constructor, while
 * the public fields are read when getData runs and must be set first.
 */
package com.travel.koubei.activity.center.trackoperate.net;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

/**
 * 功能：编辑足迹网络接口
 */
public class EditTrackNetImpl implements IObjectAsyncRepository {

    private String sessionId;
    private String trackId;
    public String day;
    public String score;
    public String content;

    /**
     * trackId fixes which track this instance edits, so a different track needs a new instance.
     */
    public EditTrackNetImpl(String sessionId, String trackId) {
        this.sessionId = sessionId;
        this.trackId = trackId;
    }

    @Override
    public void getData(final CallBack callBack) {
        TravelApi.editTrack(sessionId, trackId, day, score, content, new RequestCallBack<BaseEntity>() {
            @Override
            public void onStart() {
                callBack.onObjectRetrievingStarted();
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                callBack.onObjectRetrievedSuccess(true);
            }

            @Override
            public void onException(Throwable exception) {
                callBack.onObjectRetrievedFailed("");
            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }
}
