/*
 * Refreshes the unread badge count and push binding for a logged-in session. notifyCheck stores
 * bean.getBadge() through setNotifyNo and broadcasts ACTION_NOTIFY_MESSAGE so that listeners can
 * read the new count. If isGtuiBindAlias is false, it also binds the push client id to the session
 * and sets the flag to match the result. Without a session id, nothing runs.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.igexin.sdk.PushManager;
import com.travel.koubei.bean.BadgeBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.StringUtils;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NotifyCheckService extends IntentService {


    /**
     * Has the same value as OrderBlankDownLoadService.TAG, and both services use it as their
     * worker name.
     */
    public static final String TAG = "OrderBlankInfo";

    private CommonPreferenceDAO preferenceDAO;

    public NotifyCheckService(String name) {
        super("OrderBlankInfo");
    }

    public NotifyCheckService() {
        super("OrderBlankInfo");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        preferenceDAO = new CommonPreferenceDAO(this);
        String sessionId = preferenceDAO.getSessionId();
        if (!StringUtils.isEmpty(sessionId)) {
            TravelApi.notifyCheck(sessionId, new RequestCallBack<BadgeBean>() {
                @Override
                public void onSuccess(BadgeBean bean) {
                    preferenceDAO.setNotifyNo(bean.getBadge());
                    // A new Intent that hides the onHandleIntent parameter; it carries only the
                    // action.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_NOTIFY_MESSAGE");
                    sendBroadcast(intent);
                }

                @Override
                public void onException(Throwable e) {
                }
            });

            //用户登录后,绑定个推
            if (!preferenceDAO.isGtuiBindAlias()) {
                TravelApi.geTuiBind(sessionId, PushManager.getInstance().getClientid(this), new RequestCallBack<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        preferenceDAO.setGtuiBindAlias(true);
                    }

                    @Override
                    public void onException(Throwable e) {
                        // Recording false on failure means the next run of this service tries the
                        // bind again.
                        preferenceDAO.setGtuiBindAlias(false);
                    }
                });
            }


        }
    }
}
