/*
 * Callbacks through which the trip-add list reports loading, paging and selection changes to its
 * view, passing the selected positions as integer lists alongside the loaded trip content
 * entities.
 */
package com.travel.koubei.activity.newtrip.add.presetation.ui;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public interface ITripAddAdapterView {
    void onSelected(List<Integer> selectedItems, int selectedIndex);

    void onSelectedListChanged(List<UserTripContentEntity> list);

    void onListLoaded(List<UserTripContentEntity> list, List<Integer> selectedItems, boolean isSingleCheck, List<UserTripContentEntity> tripList);

    void onListLoadMore(List<Integer> selectedItems,List<UserTripContentEntity> list);

    void onSelctedListRemoved(int index);

    void onSelectedListAdded(UserTripContentEntity tripContent);

    void onSelectedListRefreshed();

    void onStringChanged(String s);
}
