/*
 * Records user analytics locally and sends them to the server in one batch. onEvent writes one row
 * per call through EventDao, and onBeginPage and onEndPage pair timestamps per page name into
 * PageTimeDao rows. upload serialises both tables as JSON arrays, sends them with a device-info
 * string built once in the constructor, and deletes both tables only after success. The lazy
 * singleton holds the begin-time map and tempSet that the synchronized page methods share;
 * getInstance and upload are not synchronized.
 */
package com.travel.koubei.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.IActivityName;
import com.travel.koubei.bean.EventBean;
import com.travel.koubei.bean.PageTimeBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.EventDao;
import com.travel.koubei.service.dao.PageTimeDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 记录用户事件统计
 */
public class EventManager {
    public static final String CLICK = "click";
    public static final String INPUT = "input";

    /**
     * Created on the first getInstance call; the constructor needs
     * MtaTravelApplication.getInstance() to be available by then.
     */
    private static EventManager instance;
    private EventDao eventDao = new EventDao();
    private PageTimeDao pageTimeDao = new PageTimeDao();
    /**
     * Maps a page name to its start time in ms; onBeginPage sets it, onEndPage consumes it, and
     * upload clears it.
     */
    private Map<String, Long> beginTimeMap = new HashMap<>();
    private CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO();//记录userId
    /**
     * Device-info JSON from getCommonString, computed once and sent as the first argument of every
     * upload.
     */
    private String common;
    /**
     * Page names whose onEndPage arrived before any matching onBeginPage; the next onBeginPage for
     * that name consumes the entry instead of starting a timer.
     */
    private Set<String> tempSet = new HashSet<>();

    private EventManager() {
        common = getCommonString(MtaTravelApplication.getInstance());
    }

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void onEvent(IActivityName context, String eventId) {
        onEvent(context, eventId, null);
    }

    public void onEvent(IActivityName context, String eventId, Map<String, String> paramMap) {
        // The two shorter overloads default paramMap to null and eventType to "click", a literal
        // equal to CLICK.
        onEvent(context, eventId, paramMap, "click");
    }

    /**
     * @param context
     * @param eventId   用户事件id
     * @param paramMap  keys-values结构参数
     * @param eventType 用户事件操作类型 e.g. click
     */
    public synchronized void onEvent(IActivityName context, String eventId, Map<String, String> paramMap, String eventType) {
        String pageName = "";
        if (context != null) {
            // A null context leaves pageName empty rather than failing.
            pageName = context.getActivityName();
        }
        String pageNameEn = "";
        if (context instanceof Activity || context instanceof Fragment) {
            // Only Activity or support Fragment implementations add their simple class name, so
            // the stored page becomes, for example, "Search|SearchActivity"; other implementations
            // store just the display name.
            pageNameEn = context.getClass().getSimpleName();
        }
        //获取参数
        String params = "";
        if (paramMap != null) {
            JSONObject jsonObject = new JSONObject();
            for (String key : paramMap.keySet()) {
                jsonObject.put(key, paramMap.get(key));
            }
            // A null map stores an empty string, while an empty map stores "{}".
            params = jsonObject.toJSONString();
        }

        //插入一条数据
        EventBean eventBean = new EventBean();
        eventBean.setUserId(commonPreferenceDAO.getLoginUserId());
        //0未登录
        if (TextUtils.isEmpty(eventBean.getUserId())) {
            // An empty or missing login id is stored as "0", the same rule onEndPage uses for page
            // times.
            eventBean.setUserId("0");
        }
        eventBean.setActionType(eventType);
        eventBean.setTime(System.currentTimeMillis());
        if (TextUtils.isEmpty(pageNameEn)) {
            eventBean.setPageName(pageName);
        } else {
            eventBean.setPageName(pageName + "|" + pageNameEn);
        }
        eventBean.setEventId(eventId);
        eventBean.setParams(params);
        // The result is subscribed with no callbacks, so nothing here reacts to the insert's
        // outcome.
        eventDao.insertObservable(eventBean).subscribe();

    }

    /**
     * {
     * "os":"android",
     * "imei":"SDAWFRJVKASDLVAS",
     * "version":"4.4",
     * "appVersion":"...",
     * "channel":"belstore",
     * "model":"MI2S"
     * }
     *
     * @param context
     * @return
     */
    private String getCommonString(Context context) {
        // The stored UUID is sent under the "imei" key and the device brand under "model"; the
        // output has the six keys shown above.
        String imei = commonPreferenceDAO.getUUID();
        String versionName = ApkUtils.getAndoidVersion();
        String os = "android";
        String channel = ApkUtils.getChannelName(context);
        String brand = ApkUtils.getBrand();
        String appVersion = ApkUtils.getVersionName(context);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", os);
        jsonObject.put("imei", imei);
        jsonObject.put("version", versionName);
        jsonObject.put("appVersion", appVersion);
        jsonObject.put("channel", channel);
        jsonObject.put("model", brand);
        return jsonObject.toJSONString();
    }

    public void upload() {
        //clear
        beginTimeMap.clear();
        tempSet.clear();

        List<EventBean> events = eventDao.query(null, null, null, null);
        JSONArray array = new JSONArray();
        String eventString = "";
        String pageString = "";
        if (events != null && events.size() > 0) {
            for (EventBean eventBean : events) {
                JSONObject object = new JSONObject();
                object.put("userId", eventBean.getUserId());
                object.put("time", eventBean.getTime());
                object.put("action", eventBean.getActionType());
                object.put("params", eventBean.getParams());
                object.put("event", eventBean.getEventId());
                object.put("pageName", eventBean.getPageName());
                object.put("page", eventBean.getPage());
                array.add(object);
            }
            eventString = array.toJSONString();
            // The same array is reused for page rows, so it must be emptied here or the event rows
            // would be sent again in pageString.
            array.clear();
        }

        List<PageTimeBean> pages = pageTimeDao.query(null, null, null, null);
        if (pages != null && pages.size() > 0) {
            for (PageTimeBean pageTimeBean : pages) {
                JSONObject object = new JSONObject();
                object.put("userId", pageTimeBean.getUserId());
                object.put("pageName", pageTimeBean.getPageName());
                object.put("page", pageTimeBean.getPage());
                object.put("bTime", pageTimeBean.getbTime());
                object.put("eTime", pageTimeBean.geteTime());
                array.add(object);
            }
            pageString = array.toJSONString();
        }

        // Both parts must be non-empty; if either table has no rows, nothing is sent and the
        // stored rows wait for a later upload.
        if (TextUtils.isEmpty(pageString) || TextUtils.isEmpty(eventString))
            return;

        TravelApi.logs(common, eventString, pageString, new RequestCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                //清空所有数据
                eventDao.delete(null, null);
                // Rows are deleted only after the server accepts them; a failure leaves them in
                // place for the next upload.
                pageTimeDao.delete(null, null);
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    public synchronized void onBeginPage(IActivityName activityName) {
        String pageName = activityName.getActivityName();
        // Pages with no name, and the home page "首页", are never timed; onEndPage applies the same
        // skip.
        if (TextUtils.isEmpty(pageName) || pageName.equals("首页")) {
            return;
        }

        // An end seen before this begin cancels out here, so the pair records nothing.
        if (tempSet.contains(pageName)) {
            tempSet.remove(pageName);
        } else {
            beginTimeMap.put(pageName, System.currentTimeMillis());
        }
    }

    public synchronized void onEndPage(IActivityName activityName) {
        String pageName = activityName.getActivityName();
        String pageNameEn = "";
        if (activityName instanceof Activity || activityName instanceof Fragment) {
            pageNameEn = activityName.getClass().getSimpleName();
        }

        if (TextUtils.isEmpty(pageName) || pageName.equals("首页")) {
            return;
        }

        // With no start time recorded, the end is remembered in tempSet for the next onBeginPage
        // of this name.
        if (!beginTimeMap.containsKey(pageName)) {
            tempSet.add(pageName);
        } else {
            // remove both returns the start time and clears it, so a second onEndPage without a
            // new begin goes to tempSet.
            long bTime = beginTimeMap.remove(pageName);
            long eTime = System.currentTimeMillis();
            //插入数据库
            PageTimeBean pageTimeBean = new PageTimeBean();
            pageTimeBean.setUserId(commonPreferenceDAO.getLoginUserId());
            //0未登录
            if (TextUtils.isEmpty(pageTimeBean.getUserId())) {
                pageTimeBean.setUserId("0");
            }
            if (TextUtils.isEmpty(pageNameEn)) {
                pageTimeBean.setPageName(pageName);
            } else {
                pageTimeBean.setPageName(pageName + "|" + pageNameEn);
            }
            pageTimeBean.setbTime(bTime);
            pageTimeBean.seteTime(eTime);
            // For example, a begin at 1000 ms and an end at 6000 ms store bTime 1000 and eTime
            // 6000, with the page name joined as in onEvent.
            pageTimeDao.insert(pageTimeBean);
            L.e(pageName + "插数据库");
        }
    }

}
