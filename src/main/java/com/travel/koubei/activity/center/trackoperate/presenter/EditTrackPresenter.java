/*
 * Sends a track entry to the server, either adding a new one or editing an existing one, and
 * reports progress to the view. One async interactor serves both operations. add and edit each
 * build their request object on first use and make it the interactor's repository, then fill its
 * fields and execute. The interactor's callbacks report the start, success and failure to the
 * view, and both success and failure end with onWaitingClose.
 */
package com.travel.koubei.activity.center.trackoperate.presenter;

import com.travel.koubei.activity.center.trackoperate.net.AddTrackNetImpl;
import com.travel.koubei.activity.center.trackoperate.net.EditTrackNetImpl;
import com.travel.koubei.activity.center.trackoperate.view.IEditTrackView;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

public class EditTrackPresenter extends AndroidPresenter {

    private IEditTrackView mView;
    private String sessionId;
    private ObjectAsyncInteractorImpl objectAsyncInteractor;

    public String recordId;
    public String module;
    public String trackId;

    private AddTrackNetImpl addTrackNet;
    private EditTrackNetImpl editTrackNet;

    public EditTrackPresenter(IEditTrackView view) {
        mView = view;

        // This is read once, so every request from this presenter uses the session id current at
        // construction.
        sessionId = new CommonPreferenceDAO().getSessionId();

        objectAsyncInteractor = new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread,
                new IObjectInteractor.CallBack() {
                    @Override
                    public void onObjectRetrievingStarted() {
                        mView.onPostLoading();
                    }

                    @Override
                    public void onObjectRetrievedSuccess(Object object) {
                        mView.onEditSuccess();
                        mView.onWaitingClose();
                    }

                    @Override
                    public void onObjectRetrievedFailed(String msg) {
                        mView.onEditFailed();
                        mView.onWaitingClose();
                    }
                }, null);
    }

    /**
     * Set recordId and module on the presenter before calling; they are copied into the request on
     * every call. The score is sent as text, so 4 becomes "4".
     */
    public void add(String day, int score, String content) {
        if (addTrackNet == null) {
            addTrackNet = new AddTrackNetImpl(sessionId);
            objectAsyncInteractor.mRepository = addTrackNet;
        }

        addTrackNet.recordId = recordId;
        addTrackNet.module = module;
        addTrackNet.day = day;
        addTrackNet.score = score+"";
        addTrackNet.content = content;

        objectAsyncInteractor.execute();
    }

    public void edit(String day, int score, String content) {
        if (editTrackNet == null) {
            // trackId is read only here, on the first edit, so it must be set before edit is first
            // called; later changes to it are not picked up.
            editTrackNet = new EditTrackNetImpl(sessionId, trackId);
            objectAsyncInteractor.mRepository = editTrackNet;
        }

        editTrackNet.content = content;
        editTrackNet.day = day;
        editTrackNet.score = score+"";

        objectAsyncInteractor.execute();
    }
}
