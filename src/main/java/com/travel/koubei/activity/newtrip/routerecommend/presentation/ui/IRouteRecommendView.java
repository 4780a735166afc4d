/*
 * Declares the callbacks a route recommendation screen implements: loading, success, empty and
 * no-network states, map loading from place strings, day scrolling and finishing.
 */
package com.travel.koubei.activity.newtrip.routerecommend.presentation.ui;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

/**
 * Methods take raw JSON or place strings, entity lists and a mode or day number, so
 * implementations receive prepared data and only display it.
 */
public interface IRouteRecommendView {
    void onDeleteShow(int day,List<UserTripContentEntity> contentList,int mode);

    void showIsBest();

    void startLoading();

    boolean getMapLoaded();

    void loadAllMap(String allPlaces, String dayPlaces, UserTripContentEntity entity);

    void loadSuccess();

    void listEmpty();

    void daysScroll(int cityTotalDay);

    void finishActivity();

    void showDayRoute(String jsonString);

    void singleDay();

    void noWifi();

    void onAdapterListRetrieved(List<DayBean> dayList, List<PlaceBean> allList);

    void goContentActivity(List<List<UserTripContentEntity>> planlist, List<UserTripContentEntity> hotels, String[] preferences);

}
