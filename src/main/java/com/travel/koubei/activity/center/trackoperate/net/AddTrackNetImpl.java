/*
 * Sends a new track to the server through TravelApi.addTrack and maps the request callbacks onto
 * the repository CallBack: start is reported as started, success as true, and any exception as a
 * failure with an empty message. sessionId is fixed at construction. The other public fields are
 * read when getData runs, so they must be assigned before it is called.
 */
package com.travel.koubei.activity.center.trackoperate.net;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

/**
 * 功能：添加足迹网络接口
 */
public class AddTrackNetImpl implements IObjectAsyncRepository {

    private String sessionId;
    public String recordId;
    public String module;
    public String day;
    public String score;
    public String content;

    public AddTrackNetImpl(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void getData(final CallBack callBack) {
        TravelApi.addTrack(sessionId, recordId, module, day, score, content, new RequestCallBack<BaseEntity>() {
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
                // The message is empty, so any text shown must come from whoever receives the
                // failure.
                callBack.onObjectRetrievedFailed("");
            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }
}
