/*
 * Sends queued entries to TravelApi one at a time in the background and stops itself once the
 * queue is empty. onStartCommand appends each delivered entry to the shared list and starts the
 * chain only when isZaning is false. startZan always works on the head of the list, and each
 * request callback removes that head and calls startZan again. A failed request is dropped just
 * like a successful one, so nothing is retried. Entries that arrive while a request is in flight
 * go to the tail and are picked up by the same chain.
 */
package com.travel.koubei.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.travel.koubei.bean.StoryBean;
import com.travel.koubei.bean.StoryReplyBean;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台点赞
 */

public class ZanService extends Service {


    private String sessionId;
    private String deviceId;
    /**
     * Pending entries in arrival order; while isZaning is true, index 0 is the entry whose request
     * is in flight.
     */
    private List<StoryReplysBean.ReplysBean> list;
    private StoryReplysBean.ReplysBean replyBean;
    /**
     * Keeps onStartCommand from starting a second chain; it is set true before each request and
     * cleared only when startZan finds the list empty.
     */
    private boolean isZaning = false;
    private CommonPreferenceDAO preferenceDAO;

    @Override
    public void onCreate() {
        super.onCreate();
        list = new ArrayList<>();
        preferenceDAO = new CommonPreferenceDAO(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent yields no entry; the service returns the default start mode, so a restart
        // may deliver one.
        StoryReplysBean.ReplysBean replyBean = intent == null ? null : (StoryReplysBean.ReplysBean) intent.getSerializableExtra("reply");
        if (replyBean != null) {
            list.add(replyBean);
            // The session id is re-read on every start, and startZan reads the field when it
            // sends, so a login between starts changes what later requests carry.
            sessionId = preferenceDAO.getSessionId();
            if (!isZaning) {
                startZan();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void startZan() {
        if (list.size() == 0) {
            stopService(new Intent(ZanService.this, ZanService.class));
            isZaning = false;
        } else {
            isZaning = true;
            replyBean = list.get(0);
            // With no session, the stored UUID identifies the device; with a session, the device
            // id is sent as an empty string.
            if (StringUtils.isEmpty(sessionId)) {
                deviceId = preferenceDAO.getUUID();
            } else {
                deviceId = "";
            }
            // An entry that carries a story goes to storyPraise with that story's id and zaned
            // flag; otherwise the entry itself is sent as a reply through zanReply.
            if (replyBean.getStory() != null) {
                TravelApi.storyPraise(replyBean.getStory().getId(), sessionId, deviceId, replyBean.getStory().getZaned(), new RequestCallBack<StoryBean>() {
                    @Override
                    public void onSuccess(StoryBean storyBean) {
                        list.remove(0);
                        startZan();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // The entry is removed on failure as well, so one bad request cannot stall
                        // the rest of the queue.
                        list.remove(0);
                        startZan();
                    }
                });
            } else {
                TravelApi.zanReply(sessionId, replyBean.getId(), deviceId, replyBean.getZaned(), new RequestCallBack<StoryReplyBean>() {
                    @Override
                    public void onSuccess(StoryReplyBean replyBean) {
                        list.remove(0);
                        startZan();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        list.remove(0);
                        startZan();
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
