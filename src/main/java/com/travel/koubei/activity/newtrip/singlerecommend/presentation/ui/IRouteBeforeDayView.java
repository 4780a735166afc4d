/*
 * Callback a view receives with the list of route entries it asked for.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public interface IRouteBeforeDayView {
    public void onRouteListRetrieved(List<UserTripContentEntity> routeList);
}
