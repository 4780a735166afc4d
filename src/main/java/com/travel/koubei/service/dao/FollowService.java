/*
 * Runs follow and unfollow requests on an IntentService worker thread and reports the outcome by
 * broadcast. The caller starts it with the extras isFollow (true when absent), sessionId and
 * userId, and the service then calls TravelApi.follow or TravelApi.unfollow with them. On success
 * the callback broadcasts an intent with action "follow" that carries isFollow set to the outcome,
 * plus the same sessionId and userId, so a receiver can match the result to its own request.
 */
package com.travel.koubei.service.dao;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

public class FollowService extends IntentService {
    private static final String TAG = "FollowService";
    public FollowService() {
        super("FollowService");
    }

    /**
     * The name passed to super only labels the worker thread that IntentService creates.
     */
    public FollowService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null != intent) {
            boolean isFollow = intent.getBooleanExtra("isFollow", true);
            // sessionId and userId are final so the anonymous callbacks below can echo them back
            // in their broadcasts.
            final String sessionId = intent.getStringExtra("sessionId");
            final String userId = intent.getStringExtra("userId");
            if (isFollow) {
                TravelApi.follow(userId, sessionId, new RequestCallBack<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        Intent intent = new Intent();
                        intent.setAction("follow");
                        intent.putExtra("isFollow", true);//成功了就广播回去
                        intent.putExtra("sessionId", sessionId);
                        intent.putExtra("userId", userId);
                        FollowService.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onException(Throwable e) {
                        Intent intent = new Intent();
                        intent.setAction("follow");
                        // This error broadcast carries neither isFollow nor the ids, so a receiver
                        // that reads isFollow gets its own default and cannot tell which user the
                        // failure concerns.
                        intent.putExtra("error", true);
                        FollowService.this.sendBroadcast(intent);
                    }
                });
            } else {
                TravelApi.unfollow(userId, sessionId, new RequestCallBack<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        Intent intent = new Intent();
                        intent.setAction("follow");
                        intent.putExtra("isFollow", false);//成功了就广播回去
                        intent.putExtra("sessionId", sessionId);
                        intent.putExtra("userId", userId);
                        FollowService.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                });

            }
        }
    }
}
