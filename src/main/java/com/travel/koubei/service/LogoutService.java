/*
 * Clears local login state when the user signs out. If a session id is stored, it asks the server
 * to unbind this device's push client id and marks the alias as unbound whether the request
 * succeeds or fails. Whatever the outcome, it zeroes the badge and message counters, calls Logout
 * on the preferences, logs out the RongIM client and replaces the saved booking contact with an
 * empty ContactEntity.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.igexin.sdk.PushManager;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelBlankDao;
import com.travel.koubei.utils.StringUtils;

import io.rong.imkit.RongIM;

/**
 * 此Service用于通知服务器用户注销登录状态
 */
public class LogoutService extends IntentService {
    private static final String TAG = "LogoutService";
    private CommonPreferenceDAO commonPreferenceDAO;

    public LogoutService() {
        super("LogoutService");
    }

    public LogoutService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        String sessionId = commonPreferenceDAO.getSessionId();
        if (!StringUtils.isEmpty(sessionId)) {
            // The unbind request uses the session id read above, which is captured before
            // commonPreferenceDAO.Logout() runs.
            TravelApi.geTuiUnbind(sessionId, PushManager.getInstance().getClientid(this), new RequestCallBack<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    commonPreferenceDAO.setGtuiBindAlias(false);
                }

                @Override
                public void onException(Throwable e) {
                    // Failure is also recorded as unbound, so NotifyCheckService, which binds only
                    // when isGtuiBindAlias is false, binds again after the next login.
                    commonPreferenceDAO.setGtuiBindAlias(false);
                }
            });
        }

        commonPreferenceDAO.setNotifyNo(0);
        commonPreferenceDAO.setRongMessageNo(0);
        commonPreferenceDAO.Logout();


        RongIM.getInstance().logout();

        //设置预定人信息
        try {
            // Any exception from resetting the contact is swallowed, so logout still finishes.
            HotelBlankDao blankDao = new HotelBlankDao(getApplicationContext());
            blankDao.setUserContact(new UserOrderBlankBean.ContactEntity());
        } catch (Exception e) {
        }


    }
}
