/*
 * Fetches notifications for one session and passes the result to a NotifyView through its start,
 * success and error callbacks.
 */
package com.travel.koubei.activity.notify;

import com.travel.koubei.bean.NotifyBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

public class NotifyPresenter {

    /**
     * Built on the first request and reused for every later one, so repeated refreshes share one
     * callback instance.
     */
    private RequestCallBack<NotifyBean> requestCallBack;

    private NotifyView notifyView;
    private String sessionId;

    public NotifyPresenter(NotifyView notifyView, String sessionId) {
        this.notifyView = notifyView;
        this.sessionId = sessionId;
    }

    /**
     * Each call starts a new fetch with the session id given at construction. On success only the
     * notification list inside the bean goes to the view.
     */
    public void request() {
        if (requestCallBack == null) {
            requestCallBack = new RequestCallBack<NotifyBean>() {
                @Override
                public void onStart() {
                    notifyView.notifyStart();
                }

                @Override
                public void onSuccess(NotifyBean notifyBean) {
                    notifyView.notifySuccess(notifyBean.getNotifys());
                }

                @Override
                public void onException(Throwable e) {
                    notifyView.notifyError();
                }
            };
        }
        TravelApi.notify(sessionId, requestCallBack);
    }

    public void readed(String notifyId) {

    }

}
