/*
 * Callbacks a view receives as a recommended trip-content list loads: start, the retrieved
 * entities, or an error message.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public interface IAiSingleView {

    public void onRecommendListRetrieveStart();

    public void onRecommendListRetrieved(List<UserTripContentEntity> contentEntityList);

    public void onRecommendListRetrieveFailed(String errorMsg);
}
