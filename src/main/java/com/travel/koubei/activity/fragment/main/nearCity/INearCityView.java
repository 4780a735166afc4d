/*
 * Callbacks NearCityPresenter drives: waiting* for the first full-screen load,
 * requestSuccess/refreshError for page-one reloads, and loadMore* for later pages.
 */
package com.travel.koubei.activity.fragment.main.nearCity;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.DataStatus;

import java.util.List;

public interface INearCityView {

    void waitingStart();

    void waitingSuccess( DataStatus dataStatus );

    void waitingError();

    void requestSuccess( DataStatus dataStatus, List< PlaceEntity > list );

    void loadMoreSuccess( DataStatus status, List<PlaceEntity> list );

    void refreshError();

    void loadMoreError();
}
