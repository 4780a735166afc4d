/*
 * Removes the place at index, drops its recordId from its day's city list with updateDayMap and
 * computes that day's cities again. The returned list is the same places list, now one shorter.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.util.Pair;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.List;

/**
 * 点击地点删除按钮后，获取新数据
 */
public class DeletePlaceLogicImpl implements IListSyncRepository {

    private int index;
    private List<PlaceBean> places;
    private List<DayBean> days;

    public DeletePlaceLogicImpl(int index, List<PlaceBean> places, List<DayBean> days) {
        this.index = index;
        this.places = places;
        this.days = days;
    }

    @Override
    public List getList() {
        PlaceBean removedPlace = places.remove(index);
        int day = removedPlace.getDay();

        // The removed bean's day is 1-based, so its DayBean is at day - 1.
        List<Pair<String, String>> cityMap = days.get(day - 1).getCityNames();
        TripContentLogicUtil.updateDayMap(cityMap, removedPlace.getEntity().getRecordId());
        days.get(day - 1).setCities(TripContentLogicUtil.getCities(cityMap));

        return places;
    }
}
