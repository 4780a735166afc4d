package com.travel.koubei.common.RongYun;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.exception.ServiceException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongYunService extends IntentService {
    public static boolean isSync = false;
    public static final String TAG = RongYunService.class.getSimpleName();
    public Handler mHandler = new Handler();

    private TravelService service;
    private ExecutorService httpManager;
    private CommonPreferenceDAO preferenceDAO;
    private String token = "";

    public RongYunService() {
        super(TAG);
    }

    public RongYunService(String name) {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // isSync is never set to true here, so this check never skips a run.
        if (isSync) {
            Log.i(TAG, "update service already running, quit");
        } else {
            int maxThreadCount = 5;
            // A fresh pool is created on each intent and is never shut down.
            httpManager = Executors.newFixedThreadPool(maxThreadCount);
            service = new TravelService();
            preferenceDAO = new CommonPreferenceDAO(getApplicationContext());
            Log.i(TAG, "update service start");
            httpManager.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sessionId = preferenceDAO.getSessionId();
                        TravelService service = new TravelService();
                        // token stays at its previous value, empty on first use, if the request
                        // throws.
                        token = service.invokeToken(sessionId);
                        preferenceDAO.setToken(token);
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    } finally {
                        // connect on the main thread even if fetching the token failed
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                        @Override
                                        public void onSuccess(String userId) {
                                            RongCloudEvent.getInstance().setOtherListener();
                                        }

                                        @Override
                                        public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
