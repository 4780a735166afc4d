/*
 * View contract for PlacesActivity: the shared refresh-list callbacks, plus an initial loading
 * state and opening a chosen place.
 */
package com.travel.koubei.activity.main.places;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.structure.presentation.ui.IBaseRefreshView;

public interface IPlacesView extends IBaseRefreshView {
    void startLoading();

    void goMainActivity(PlaceEntity entity);
}
