/*
 * Callbacks for the trip-add screen, extending the base refresh view with updates for the chosen
 * city, module and sort type, menu options given as key-label pairs, located and supposed map
 * positions, button locking and loading states.
 */
package com.travel.koubei.activity.newtrip.add.presetation.ui;

import android.util.Pair;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.structure.presentation.ui.IBaseRefreshView;

import java.util.List;

public interface ITripAddView extends IBaseRefreshView{
    void onCityChanged(String placeId, String name);
    void onModuleChanged(String module, String content);
    void onTypeChanged(String content, boolean isDistance);
    void onMenuItemsRetrieved(List<Pair<String, String>> cityItems, List<Pair<String, String>> moduleItems);

    void openUnableSuppostDialog(String cityName);
    void openSupposeDialog();
    void showSetSupposeLocation();
    void showLocatedPosition(String latitude, String longitude);
    void showSupposePosition(String latitude,String longitude);
    void clearSupposePosition();

    /**
     * Each pair holds a sort key and its display label, as built by the sort type repository.
     */
    void onSortTypeListRetrieved(List<Pair<String, String>> list);

    void onDistanceChanged(String distance);
    void onJsonListRetrieved(List<String> jsonStringList, String lat, String lng);

    void lockButton();
    void releaseButton();
    void postLoading();
    void startLoading();

    void onMapAddPlace(UserTripContentEntity entity);
    void mapLoadingClosed();
    void mapPostLoading();
}
