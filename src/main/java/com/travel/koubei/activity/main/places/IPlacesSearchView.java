/*
 * Callbacks that PlacesSearchPresenter uses to take the search overlay through one request and to
 * hand over the chosen place.
 */
package com.travel.koubei.activity.main.places;

import com.travel.koubei.bean.PlaceEntity;

import java.util.List;

public interface IPlacesSearchView {
    void onStartRetrieve();

    void onResultRetrieved(List<String> list);

    void onResultEmpty();

    void onRetrieveFailed();

    void goMainActivity(PlaceEntity entity);
}
